/*
 * Turns an integer error code into a Chinese-language sentence that says what went wrong and,
 * often, what to try next, so callers can show or log a readable reason in place of a bare number.
 * The single extension function holds no state and needs no setup. Its code is compared against a
 * long chain of fixed values one by one, and the first match returns its text. A code with no
 * match still gets a string back: a generic unknown-error phrase with the number itself appended.
 */
package com.tencent.common.utils

/**
 * Extension on Int, called as code.chineseDesc(); never returns null and never throws, since each
 * branch returns a string literal and the final fallback concatenates the receiver. Lookup is a
 * linear scan of if tests, so a code near the bottom, such as 6028, is compared against every
 * earlier value before it matches. The values are not in numeric order, so before adding or
 * changing a code, search the whole body for it. Otherwise an earlier test for the same number
 * would silently win.
 */
public fun Int.chineseDesc(): String {
	// Negative codes are handled like any other Int; the receiver is compared as is, with no
	// absolute value or sign check. For example, 10008 without the minus sign does not match here
	// and falls through to the generic text at the end.
	if (this == -10008) {
		return "需要带上 IMEI 和 A2 。"
	}
	if (this == -10007) {
		return "验证码下发超时。"
	}
	// Each entry pairs exactly one code with one message. Where several codes share one message,
	// they are joined with || in a single test further down, rather than repeated as separate
	// branches.
	if (this == 6001) {
		return "PB 解析失败，内部错误。"
	}
	if (this == 6002) {
		return "PB 序列化失败，内部错误。"
	}
	if (this == 6013) {
		return "IM SDK 未初始化，初始化成功回调之后重试。"
	}
	if (this == 6014) {
		return "未登录，请先登录"
	}
	if (this == 6016) {
		return "IM SDK 无效消息"
	}
	if (this == 6017) {
		return "参数无效，请检查参数是否符合要求，"
	}
	if (this == 6021) {
		return "无效的对象，例如用户自己生成 TIMImage 对象，或内部赋值错误导致对象无效。"
	}
	if (this == 6022) {
		return "操作本地 IO 错误，检查是否有读写权限，磁盘是否已满。"
	}
	// This run of negative codes, -10114 down to -10106, skips -10107. That value, like any other
	// code not listed, reaches the fallback at the bottom.
	if (this == -10114) {
		return "过载丢包(系统)，连接的服务端处理过多请求，处理不过来，拒绝服务。"
	}
	if (this == -10113) {
		return "频率限制(用户)，频率限制是设置针对某一个协议的每秒请求数的限制。"
	}
	if (this == -10112) {
		return "SDKAppID 停用。"
	}
	if (this == -10111) {
		return "SDKAppID 设置 service cmd 黑名单。"
	}
	if (this == -10110) {
		return "SDKAppID 黑名单。"
	}
	if (this == -10109) {
		return "请求包格式错误。"
	}
	if (this == -10108) {
		return "预付费欠费。"
	}
	if (this == -10106) {
		return "SSO D2key 解密失败次数太多，通知终端需要重置，重新刷新 D2 。"
	}
	// This test for 6019 sits after the negative codes, apart from the other 60xx entries. Where a
	// test sits in the chain changes only how many comparisons run before it, not its result.
	if (this == 6019) {
		return "本地数据库操作失败，可能是部分目录无权限或者数据库文件已损坏。"
	}
	if (this == 6206) {
		return "UserSig 过期，请重新获取有效的 UserSig 后再重新登录，获取方法请参见 生成 UserSig。"
	}
	if (this == 6208) {
		return "其他终端登录同一个帐号，引起已登录的帐号被踢，需重新登录。"
	}
	if (this == 7001) {
		return "跨线程错误，不能在跨越不同线程中执行，内部错误。"
	}
	if (this == 7002) {
		return "TinyId 为空，内部错误。"
	}
	if (this == 7003) {
		return "UserID 非法，必须不为空"
	}
	if (this == 7004) {
		return "文件不存在，请检查文件路径是否正确。"
	}
	if (this == 7005) {
		return "文件大小超出了限制，如果上传文件，最大限制是28MB。"
	}
	if (this == 7006) {
		return "空文件，要求文件大小不是0字节"
	}
	if (this == 7007) {
		return "文件打开失败，请检查文件是否存在，或者已被独占打开，引起 SDK 打开失败。"
	}
	if (this == 7501) {
		return "登录正在执行中"
	}
	if (this == 7502) {
		return "登出正在执行中"
	}
	if (this == 7503) {
		return "TLS SDK 初始化失败，内部错误。"
	}
	if (this == 7504) {
		return "TLS SDK 未初始化，内部错误。"
	}
	if (this == 7505) {
		return "TLS SDK TRANS 包格式错误，内部错误。"
	}
	if (this == 7506) {
		return "TLS SDK 解密失败，内部错误。"
	}
	if (this == 7507) {
		return "TLS SDK 请求失败，内部错误。"
	}
	if (this == 7508) {
		return "TLS SDK 请求超时，内部错误。"
	}
	if (this == 8001) {
		return "消息长度超出限制，消息长度不要超过8k"
	}
	if (this == 8002) {
		return "消息 KEY 错误，内部错误，网络请求包的 KEY 和 回复包的不一致。"
	}
	if (this == 8003) {
		return "图片转换 HTTP 请求失败。"
	}
	if (this == 8501) {
		return "群号不正常"
	}
	if (this == 8502) {
		return "群名称非法，群名称最长7个中文"
	}
	if (this == 8503) {
		return "群简介非法，群简介最长60个中文"
	}
	if (this == 8504) {
		return "群公告非法，群公告最长70个中文"
	}
	if (this == 8505) {
		return "群头像 URL 非法，群头像 URL 最长100字节"
	}
	if (this == 8506) {
		return "群名片非法，群名片最长50字节"
	}
	if (this == 8507) {
		return "超过群组成员数的限制"
	}
	if (this == 8508) {
		return "不允许申请加入私有群组，任意群成员可邀请入群，且无需被邀请人同意。"
	}
	if (this == 8509) {
		return "不允许邀请角色为群主的成员，请检查角色字段是否填写正确。"
	}
	if (this == 8510) {
		return "不允许邀请0个成员，请检查成员字段是否填写正确。"
	}
	if (this == 9001) {
		return "资料字段非法"
	}
	if (this == 9002) {
		return "备注名称太长"
	}
	if (this == 9003) {
		return "请求添加好友的文字描述太长"
	}
	if (this == 9004) {
		return "请求添加好友的添加来源字段非法"
	}
	if (this == 9005) {
		return "好友分组字段非法，必须不为空"
	}
	if (this == 9501) {
		return "SSO 加密失败，内部错误。"
	}
	if (this == 9502) {
		return "SSO 解密失败，内部错误。"
	}
	if (this == 9503) {
		return "SSO 未完成鉴权，可能登录未完成，请在登录完成后再操作。"
	}
	if (this == 9504) {
		return "数据包压缩失败，内部错误。"
	}
	if (this == 9505) {
		return "数据包解压失败，内部错误。"
	}
	if (this == 9506) {
		return "调用频率限制，最大每秒发起5次请求。"
	}
	if (this == 9507) {
		return "网络请求队列超过同时请求数量的最大限制"
	}
	if (this == 9508) {
		return "网络已断开，未建立连接，或者建立 socket 连接时，检测到无网络。"
	}
	if (this == 9509) {
		return "网络连接已建立，重复创建连接，内部错误。"
	}
	if (this == 9510) {
		return "建立网络连接超时，请等网络恢复后重试。"
	}
	if (this == 9511) {
		return "网络连接已被拒绝，请求过于频繁，服务端拒绝服务。"
	}
	if (this == 9512) {
		return "没有到达网络的可用路由，请等网络恢复后重试。"
	}
	if (this == 9513) {
		return "系统中没有足够的缓冲区空间资源可用来完成调用，系统过于繁忙，内部错误。"
	}
	if (this == 9514) {
		return "对端重置了连接，可能服务端过载"
	}
	if (this == 9515) {
		return "socket 套接字无效，内部错误。"
	}
	if (this == 9516) {
		return "IP 地址解析失败，内部错误"
	}
	if (this == 9517) {
		return "网络连接到中间节点或服务端重置"
	}
	if (this == 9518) {
		return "请求包等待进入待发送队列超时"
	}
	// Two adjacent codes share one message. Both 9519 and 9520 return the same text, so a caller
	// cannot tell them apart from the string alone and should keep the number if it needs to.
	if (this == 9519 || this == 9520) {
		return "当前网络慢或异常"
	}
	// Four codes from different numeric ranges map to the same "server internal error, retry"
	// text. A test of this kind matches if the receiver equals any listed value, so 30006 returns
	// here even though the surrounding tests are for 100xx codes.
	if (this == 10002 || this == 20005 || this == 30006 || this == 50004) {
		return "服务端内部错误，请重试。"
	}
	if (this == 10003) {
		return "请求中的接口名称错误，请核对接口名称并重试。"
	}
	if (this == 10004) {
		return "参数非法，请根据错误描述检查请求是否正确。"
	}
	if (this == 10005) {
		return "请求包体中携带的帐号数量过多。"
	}
	if (this == 10006) {
		return "操作频率限制，请尝试降低调用的频率。"
	}
	if (this == 10007) {
		return "操作权限不足"
	}
	if (this == 10009) {
		return "该群不允许群主主动退出。"
	}
	if (this == 10010) {
		return "群组不存在，或者曾经存在过，但是目前已经被解散。"
	}
	if (this == 10011) {
		return "解析 JSON 包体失败，请检查包体的格式是否符合 JSON 格式。"
	}
	if (this == 10012) {
		return "发起操作的 UserID 非法，请检查发起操作的用户 UserID 是否填写正确。"
	}
	if (this == 10013) {
		return "被邀请加入的用户已经是群成员。"
	}
	if (this == 10014) {
		return "群已满员，无法将请求中的用户加入群组"
	}
	if (this == 10015) {
		return "群组 ID 非法，请检查群组 ID 是否填写正确。"
	}
	if (this == 10016) {
		return "App 后台通过第三方回调拒绝本次操作。"
	}
	if (this == 10017) {
		return "因被禁言而不能发送消息，请检查发送者是否被设置禁言。"
	}
	if (this == 10018) {
		return "请求的内容过多，请尝试减少单次请求的数据量。"
	}
	// Six unrelated codes all mean "requested account does not exist" and share this one branch.
	// Adding another code with that meaning only needs one more || term here.
	if (this == 10019 || this == 30003 || this == 31804 || this == 50001 || this == 70107 || this == 90048) {
		return "请求的用户帐号不存在。"
	}
	if (this == 10021) {
		return "群组 ID 已被使用，请选择其他的群组 ID。"
	}
	if (this == 10023) {
		return "发消息的频率超限，请延长两次发消息时间的间隔。"
	}
	if (this == 10024) {
		return "此邀请或者申请请求已经被处理。"
	}
	if (this == 10025) {
		return "群组 ID 已被使用，并且操作者为群主，可以直接使用。"
	}
	if (this == 10026) {
		return "该 SDKAppID 请求的命令字已被禁用。"
	}
	if (this == 10030) {
		return "请求撤回的消息不存在。"
	}
	// Codes 10031 and 20016 share the recall-time-limit message. The two-minute default is part of
	// the returned text and is not read or enforced anywhere in this function.
	if (this == 10031 || this == 20016) {
		return "消息撤回超过了时间限制（默认2分钟）。"
	}
	if (this == 10032) {
		return "请求撤回的消息不支持撤回操作。"
	}
	if (this == 10033) {
		return "群组类型不支持消息撤回操作。"
	}
	if (this == 10034) {
		return "该消息类型不支持删除操作。"
	}
	if (this == 10035) {
		return "音视频聊天室和在线成员广播大群不支持删除消息。"
	}
	if (this == 10036) {
		return "音视频聊天室创建数量超过了限制"
	}
	if (this == 10037) {
		return "单个用户可创建和加入的群组数量超过了限制"
	}
	if (this == 10038) {
		return "群成员数量超过限制，请参考 价格说明 购买或升级预付费套餐“扩展群人数上限”。"
	}
	if (this == 10041) {
		return "该应用（SDKAppID）已配置不支持群消息撤回。"
	}
	if (this == 20001) {
		return "请求包非法。"
	}
	if (this == 20002) {
		return "UserSig 或 A2 失效。"
	}
	if (this == 20003) {
		return "消息发送方或接收方 UserID 无效或不存在"
	}
	// Codes 20004 and 22002 both yield the generic "network error, retry" sentence.
	if (this == 20004 || this == 22002) {
		return "网络异常，请重试。"
	}
	if (this == 20006) {
		return "触发发送单聊消息之前回调，App 后台返回禁止下发该消息。"
	}
	if (this == 20007) {
		return "发送单聊消息，被对方拉黑，禁止发送。 "
	}
	if (this == 20008) {
		return "消息发送方和接收方属于不同的 SDKAppID"
	}
	if (this == 20009) {
		return "消息发送双方互相不是好友，禁止发送"
	}
	if (this == 20010) {
		return "自己不是对方的好友，禁止发送。"
	}
	if (this == 20011) {
		return "对方不是自己的好友，禁止发送。"
	}
	if (this == 20012) {
		return "发送方被禁言，该条消息被禁止发送。"
	}
	if (this == 20018) {
		return "删除漫游内部错误。"
	}
	if (this == 20022) {
		return "该待撤回的消息不存在，请检查。"
	}
	if (this == 20023) {
		return "该消息已被撤回。"
	}
	if (this == 21005) {
		return "设置 token 请求比登录请求先到后台，请确保先登录，后设置 token。"
	}
	if (this == 22001) {
		return "没有上传过任何离线推送证书。"
	}
	if (this == 22003) {
		return "上传的 token 为空。"
	}
	if (this == 22004) {
		return "上传的 token 长度超过256字节。"
	}
	if (this == 22005) {
		return "登录请求数据超过1024字节。"
	}
	if (this == 30001 || this == 50002) {
		return "请求参数错误，请根据错误描述检查请求是否正确。"
	}
	if (this == 30002) {
		return "SDKAppID 不匹配。"
	}
	if (this == 30004 || this == 50003 || this == 90009) {
		return "请求需要 App 管理员权限。"
	}
	if (this == 30005) {
		return "关系链字段中包含敏感词。"
	}
	if (this == 30007 || this == 50005) {
		return "网络超时，请稍后重试。"
	}
	if (this == 30008) {
		return "并发写导致写冲突，建议使用批量方式。"
	}
	if (this == 30009) {
		return "后台禁止该用户发起加好友请求。"
	}
	if (this == 30010) {
		return "自己的好友数已达系统上限。"
	}
	if (this == 30011) {
		return "分组已达系统上限。"
	}
	if (this == 30012) {
		return "未决数已达系统上限。"
	}
	if (this == 30013) {
		return "黑名单数已达系统上限。"
	}
	if (this == 30014) {
		return "对方的好友数已达系统上限。"
	}
	if (this == 30515) {
		return "请求添加好友时，对方在自己的黑名单中，不允许加好友。"
	}
	if (this == 30516) {
		return "请求添加好友时，对方的加好友验证方式是不允许任何人添加自己为好友。"
	}
	if (this == 30525) {
		return "请求添加好友时，自己在对方的黑名单中，不允许加好友。"
	}
	// Code 30539 returns the bare unknown-error phrase with no number appended. The result for an
	// unmatched code, built at the bottom, differs from it, so the two cannot be confused by
	// string comparison.
	if (this == 30539) {
		return "IM未知错误"
	}
	if (this == 30540) {
		return "添加好友请求被安全策略打击，请勿频繁发起添加好友请求。"
	}
	if (this == 30614) {
		return "请求的未决不存在。"
	}
	if (this == 31704) {
		return "与请求删除的帐号之间不存在好友关系。"
	}
	if (this == 31707) {
		return "删除好友请求被安全策略打击，请勿频繁发起删除好友请求。"
	}
	if (this == 70001) {
		return "UserSig 已过期，请重新生成。建议 UserSig 有效期设置不小于24小时"
	}
	if (this == 70002) {
		return "UserSig 长度为0，请检查传入的 UserSig 是否正确"
	}
	if (this == 70003 || this == 70005) {
		return "UserSig 非法，请使用官网提供的 API 重新 生成 UserSig"
	}
	if (this == 70009) {
		return "UserSig 验证失败"
	}
	if (this == 70013) {
		return "请求中的 UserID 与生成 UserSig 时使用的 UserID 不匹配"
	}
	if (this == 70014) {
		return "请求中的 SDKAppID 与生成 UserSig 时使用的 SDKAppID 不匹配"
	}
	if (this == 70016) {
		return "公钥不存在，UserSig 验证失败，请在即时通信 IM 控制台 获取密钥。"
	}
	if (this == 70020) {
		return "SDKAppID 未找到，请在即时通信 IM 控制台确认应用信息。"
	}
	if (this == 70050) {
		return "UserSig 验证次数过于频繁"
	}
	if (this == 70051) {
		return "帐号被拉入黑名单。"
	}
	if (this == 70114) {
		return "因安全原因被限制登录，请不要频繁登录。"
	}
	if (this == 70169 || this == 70202) {
		return "服务端内部超时，请稍后重试。"
	}
	if (this == 70206) {
		return "请求中批量数量不合法。"
	}
	if (this == 70398) {
		return "帐号数超限"
	}
	if (this == 70402) {
		return "参数非法，请检查必填字段是否填充，或者字段的填充是否满足协议要求。"
	}
	if (this == 70403) {
		return "请求失败，需要 App 管理员权限。"
	}
	if (this == 70500) {
		return "服务端内部错误，请稍后重试。"
	}
	if (this == 71000) {
		return "删除帐号失败。仅支持删除体验版帐号"
	}
	if (this == 90012) {
		return "To_Account 没有注册或不存在，"
	}
	if (this == 90018) {
		return "请求的帐号数量超过限制。"
	}
	if (this == 90022) {
		return "推送条件中的 TagsOr 和 TagsAnd 有重复标签。"
	}
	if (this == 90024) {
		return "推送过于频繁，每两次推送间隔必须大于1秒。"
	}
	if (this == 90026) {
		return "消息离线存储时间错误（最多不能超过7天）。"
	}
	if (this == 90030) {
		return "属性长度为0或大于50。"
	}
	if (this == 90031) {
		return "JSON 格式请求包体中 SyncOtherMachine 字段不是 Integer 类型。"
	}
	if (this == 90032) {
		return "推送条件中的 tag 数量大于10，或添加标签请求中的标签数量大于10。"
	}
	if (this == 90033) {
		return "属性无效。"
	}
	if (this == 90034) {
		return "标签长度大于50。"
	}
	if (this == 90040) {
		return "推送条件中其中1个 tag 为空。"
	}
	if (this == 90044) {
		return "JSON 格式请求包体中 MsgLifeTime 字段不是 Integer 类型。"
	}
	if (this == 90045) {
		return "未开通全员推送功能。"
	}
	if (this == 90047) {
		return "推送次数超过当天限额（默认为100次）。"
	}
	if (this == 90054) {
		return "撤回请求中的 MsgKey 不合法。"
	}
	// Code 90992 ends its text with a full-width semicolon. The next test, for 90994, 90995 and
	// 91000, ends with a full-width period. So their strings are not equal even though they read
	// alike.
	if (this == 90992) {
		return "服务内部错误，请重试；"
	}
	if (this == 90994 || this == 90995 || this == 91000) {
		return "服务内部错误，请重试。"
	}
	if (this == 91101) {
		return "Web 端长轮询被踢（Web 端同时在线实例个数超出限制）。"
	}
	if (this == 93000) {
		return "JSON 数据包超长，消息包体请不要超过8k。"
	}
	if (this == 114000) {
		return "要发送的资源文件不存在。"
	}
	if (this == 114001) {
		return "要发送的资源文件不允许访问。"
	}
	if (this == 114002) {
		return "文件大小超过限制。"
	}
	if (this == 114003) {
		return "用户取消发送，如发送过程中登出等原因。"
	}
	if (this == 114004) {
		return "读取文件内容失败。"
	}
	if (this == 114005) {
		return "资源文件（如图片、文件、语音、视频）传输超时，一般是网络问题导致。"
	}
	if (this == 114011) {
		return "参数非法。"
	}
	if (this == 115066) {
		return "文件 MD5 校验失败。"
	}
	if (this == 115068) {
		return "分片 MD5 校验失败。"
	}
	if (this == 120001) {
		return "单聊第三方回调返回的自定义错误码。"
	}
	// The 1001–1005 block and the 6004–6010 and 6026–6028 blocks that follow are listed after the
	// six-digit codes. Values such as 1003 are only reached after every test above has failed.
	if (this == 1001) {
		return "请求非法；请检查“请求 URL”是否正确。"
	}
	if (this == 1002) {
		return "参数非法；请检查是否管理员帐号"
	}
	if (this == 1003) {
		return "系统错误。"
	}
	if (this == 1004) {
		return "文件尚未生成，或者请求时段内没有消息。"
	}
	if (this == 1005) {
		return "文件已过期。"
	}
	// Code 6004 sits with the other 600x entries that come after 1005. Codes 6001, 6002, 6013 and
	// the like are tested much earlier, at the top of the function.
	if (this == 6004) {
		return "请网络慢，请刷新试试"
	}
	if (this == 6005) {
		return "加载本地数据库操作失败，可能存储文件有损坏。"
	}
	if (this == 6006) {
		return "文件传输鉴权失败，建议检查文件格式是否正确。"
	}
	if (this == 6007) {
		return "文件传输获取 Server 列表失败。"
	}
	if (this == 6008) {
		return "文件传输上传失败，请检查网络是否连接，如果上传的是图片，确认图片能够正常打开。"
	}
	if (this == 6009) {
		return "文件传输下载失败，请检查网络，或者文件、语音是否已经过期，目前资源文件存储7天。"
	}
	if (this == 6010) {
		return "HTTP 请求失败，请检查 URL 地址是否合法，可在网页浏览器尝试访问该 URL 地址。"
	}
	if (this == 6026) {
		return "自动登录时，并没有登录过该用户，这时候请调用 login 接口重新登录。"
	}
	if (this == 6027) {
		return "错误的 JSON 格式，请检查参数是否符合接口的要求"
	}
	if (this == 6028) {
		return "内存不足，可能存在内存泄漏，"
	}
	// Fallback for any code not matched above, including zero. The number is appended with no
	// separator, so 12345 yields "IM未知错误12345" and -1 yields "IM未知错误-1". Callers that need to
	// detect this case must check for the prefix rather than test for equality.
	return "IM未知错误" + this
}
