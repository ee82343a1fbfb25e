/*
 * Builds the "My" profile screen: name, avatar, school, verification status, and entries to other
 * screens. User data comes from the initial MyFragmentViewModel.loadUserInfo emission and from the
 * USER_INFO_CHANGE bus event. Both feed refreshUi, which stores the user and then runs setAuthUI,
 * setAngleImage and load. load also sets the skin, toggles the student rows, and fetches the
 * user's roles to show or hide the identity-switch controls. All taps go through one onClick that
 * first checks the stored USER_ID. The lateinit rows must be bound in initView before initData or
 * load touch them.
 */
package com.sellelio.my

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseLazyFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.view.CommonRightView
import com.sellelio.common.activity.IdentifySwitchUtils
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.user.Roles
import com.sellelio.common.contract.BusMsgContract
import com.sellelio.common.network.CommonHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.LoginStateCodeUtils
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.my.R
import com.sellelio.my.model.MyFragmentViewModel
import com.sellelio.my.ui.AboutUsActivity
import com.sellelio.my.ui.FeedbackActivity
import com.sellelio.my.ui.MyChildActivity
import com.sellelio.my.ui.SettingActivity
import com.sellelio.my.ui.StudentArchivesActivity
import com.sellelio.my.ui.V2MyInfoActivity
import com.sellelio.my.ui.auth.StudentAuthActivity
import com.sellelio.my.ui.auth.TeacherAuthActivity
import com.sellelio.my.ui.shareteacher.SettledShareTeacherActivity
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * ARouter path under which other modules can build and navigate to this fragment.
 */
@Route(path = "/my/My")
class MyFragment : BaseLazyFragment(), View.OnClickListener {
    /**
     * Bound in initView; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var crv_my_kids: CommonRightView
    private lateinit var crv_stu_info: CommonRightView


    override fun onStart() {
        super.onStart()

    }

    /**
     * Created in onCreate; onClick only starts an identity switch when this is non-null.
     */
    private var identifySwitchUtils: IdentifySwitchUtils? = null
    /**
     * Both view models come from ViewModelProviders scoped to this fragment. fragmentViewModel
     * must be assigned before initMyData, because the USER_INFO_RELOAD observer calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        identifySwitchUtils = ViewModelProviders.of(this)
            .get(IdentifySwitchUtils::class.java)
        fragmentViewModel = ViewModelProviders.of(this).get(MyFragmentViewModel::class.java)
        initMyData()
    }

    private fun initMyData() {
        // Observers here are tied to the fragment's lifecycle. When this event arrives, the cached
        // login data is cleared, the name label is reset to the login prompt, and setAuthUI hides
        // the signed-in controls. All of this runs on the UI thread.
        LiveEventBus.get("otherDevLogin", String::class.java)
            .observe(this, Observer<String> { value ->
                ThreadUtils.runOnUiThread {
                    LoginStateCodeUtils.clearAllCacheData()
                    val ivUsername = requireView().findViewById<TextView>(R.id.iv_username)
                    ivUsername?.text = "登录/注册"
                    setAuthUI()
                }
            })
        // A pushed CommonUserInfo takes the same refreshUi path as the initial load, so storage
        // and UI stay in step.
        LiveEventBus.get("USER_INFO_CHANGE", CommonUserInfo::class.java)
            .observe(this, Observer<CommonUserInfo> { value ->
                refreshUi(value)
            })

        // The Boolean payload is not read; any post makes the view model request user info again.
        LiveEventBus.get("USER_INFO_RELOAD", Boolean::class.java)
            .observe(this, Observer<Boolean> {
                fragmentViewModel.loadUserInfo()
            })
        // Registers the host activity for skin changes; unregistered in onDestroy.
        SkinManager.getInstance().register(activity)

    }

    override fun initView(view: View) {
        crv_my_kids = view.findViewById(R.id.crv_my_kids)
        crv_stu_info = view.findViewById(R.id.crv_stu_info)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_my
    }

    /**
     * Attaches listeners to the two lateinit rows. Every user-info emission from the view model is
     * routed through refreshUi.
     */
    override fun initData() {
        crv_my_kids.setOnClickListener(this)
        crv_stu_info.setOnClickListener(this)
        fragmentViewModel.loadUserInfo().observe(this, Observer<CommonUserInfo> { value ->
            refreshUi(value)
        })
    }

    private lateinit var fragmentViewModel: MyFragmentViewModel

    /**
     * Saves the user first, so the stored copy matches what is shown. School text is written
     * before setAuthUI runs, because setAuthUI shows or hides tv_school based on that text. An
     * empty schoolName leaves the previous school text in place.
     */
    private fun refreshUi(value: CommonUserInfo) {
        MyMMkvUtils.setUserInfo(value)
        val tvAuth = requireView().findViewById<TextView>(R.id.tv_auth)
        if(tvAuth!=null)tvAuth.text = if (value.authenticate) "已认证" else "未认证"
        if (!TextUtils.isEmpty(value.schoolName)) {
            val tvSchool = requireView().findViewById<TextView>(R.id.tv_school)
            tvSchool.text = value.schoolName
        }
        setAuthUI()
        setAngleImage(value)
        load(value)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Wires the two debug-style buttons and routes every remaining tappable view to onClick.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val btn = requireView().findViewById<Button>(R.id.btn)
        // btn stores identify "teacher" and btn1 stores "student". Each then posts ChangeColor so
        // listeners can restyle.
        btn.onClick {
            MmkvHelper.getInstance().putString("identify", "teacher")
            (LiveEventBus
                .get("ChangeColor", String::class.java)).post("ccc")
        }
        val btn1 = requireView().findViewById<Button>(R.id.btn1)
        btn1.onClick {
            MmkvHelper.getInstance().putString("identify", "student")
            (LiveEventBus
                .get("ChangeColor", String::class.java)).post("ccc")
        }
        val ivCh = requireView().findViewById<ImageView>(R.id.iv_ch)
        ivCh.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_ch).setOnClickListener(this)
        requireView().findViewById<CommonRightView>(R.id.crv5).setOnClickListener(this)
        requireView().findViewById<CommonRightView>(R.id.crv6).setOnClickListener(this)
        requireView().findViewById<CommonRightView>(R.id.crv4).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.iv_head).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_auth).setExpandTouchArea(10)
        val tvAuth = requireView().findViewById<TextView>(R.id.tv_auth)
        tvAuth.setOnClickListener(this)
        requireView().findViewById<CommonRightView>(R.id.settle_share_teacher).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.iv_username)?.setOnClickListener(this)
    }

    /**
     * An empty stored USER_ID counts as logged out. In that state every tap except crv5 clears
     * cached data, opens the login route, resets the name label, hides the arrow and finishes the
     * host activity; a null view is treated the same way. For example, when logged out, tapping
     * crv6 opens login, while tapping crv5 still opens AboutUsActivity.
     */
    override fun onClick(v: View?) {

        if (TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_ID"))) {
            if (v == null || v.id != R.id.crv5) {
                LoginStateCodeUtils.clearAllCacheData()
                ARouter.getInstance().build("/login/Login").navigation()
                val ivUsername = requireView().findViewById<TextView>(R.id.iv_username)
                ivUsername?.text = "登录/注册"
                activity?.finish()
                val imgArrow = requireView().findViewById<ImageView>(R.id.iv_arrow)
                imgArrow?.visibility = View.GONE
                return
            }
        }
        when (v?.id) {
            // Avatar and name both open the profile editor when a user id is stored.
            R.id.iv_head, R.id.iv_username -> if (!TextUtils.isEmpty(MmkvHelper.getInstance().getString("USER_ID"))) {
                requireActivity().startActivity<V2MyInfoActivity>( )
            } else {
                LoginStateCodeUtils.clearAllCacheData()
                ARouter.getInstance().build("/login/Login").navigation()
                val ivUsername = requireView().findViewById<TextView>(R.id.iv_username)
                ivUsername?.text = "登录/注册"
                val imgArrow = requireView().findViewById<ImageView>(R.id.iv_arrow)
                imgArrow?.visibility = View.GONE
                activity?.finish()
            }
            R.id.settle_share_teacher -> {requireActivity().startActivity<SettledShareTeacherActivity>()}
            // Opens the teacher or the student verification screen depending on
            // MyMMkvUtils.isTeacher().
            R.id.tv_auth -> {
                requireView().findViewById<TextView>(R.id.tv_auth).text.toString()
                if (MyMMkvUtils.isTeacher()) {
                    requireActivity().startActivity<TeacherAuthActivity>()
                } else {
                    requireActivity().startActivity<StudentAuthActivity>()
                }
            }
            // These two rows start activities through the fragment with an explicit Intent; the
            // others use Anko's startActivity on the host activity.
            R.id.crv_stu_info -> startActivity(Intent(activity, StudentArchivesActivity::class.java))
            R.id.crv_my_kids -> startActivity(Intent(activity, MyChildActivity::class.java))
            R.id.crv4 -> requireActivity().startActivity<FeedbackActivity>()
            R.id.crv5 -> requireActivity().startActivity<AboutUsActivity>()
            R.id.crv6 -> requireActivity().startActivity<SettingActivity>()
            // Delegates the switch to the view model. The cast assumes the host activity is an
            // AppCompatActivity and throws ClassCastException otherwise.
            R.id.iv_ch, R.id.tv_ch -> {
                identifySwitchUtils?.let { fragmentViewModel.doSwitchIdentify(requireActivity() as AppCompatActivity, it) }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Pairs with the register call in initMyData so SkinManager stops referencing the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance().unregister(activity)
    }

    /**
     * The view check keeps load from calling requireView before the view exists. Without an
     * argument, load reads the stored USER_INFO, and a fresh fetch is also requested.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            load()
            fragmentViewModel.loadUserInfo()
        }
    }


    override fun loadData() {}

    /**
     * Picks the passed user, or else the stored USER_INFO. The name label prefers nickName, then
     * username, then empty text; with no user at all it shows the login prompt. For example,
     * nickName "" and username "amy" shows "amy". Students get the "student" skin with the kids
     * row visible; everyone else gets the default skin with it hidden. The student-info row is
     * hidden in both cases.
     */
    private fun load(user: CommonUserInfo? = null) {
        (LiveEventBus.get<String>(BusMsgContract.MSG_MY)).post("我的")
        val userInfo = user ?: MmkvHelper.getInstance()
            .getObject("USER_INFO", CommonUserInfo::class.java)
        if (userInfo != null) {
            val username = userInfo.username
            val userNick = userInfo.nickName
            if (!TextUtils.isEmpty(userNick)) {
                val ivUsername = requireView().findViewById<TextView>(R.id.iv_username)
                ivUsername?.text = userNick
            } else if (!TextUtils.isEmpty(username)) {
                requireView().findViewById<TextView>(R.id.iv_username)?.let {it.text = username }
            } else {
                requireView().findViewById<TextView>(R.id.iv_username)?.let {it.text = "" }
            }
            setAngleImage(userInfo)
        } else {
            requireView().findViewById<TextView>(R.id.iv_username)?.let {it.text = "登录/注册" }
        }
        setAuthUI()
        if (MyMMkvUtils.isStudent()) {
            SkinManager.getInstance().changeSkin("student")
            crv_my_kids.visibility = View.VISIBLE
            crv_stu_info.visibility = View.GONE
        } else {
            SkinManager.getInstance().changeSkin("")
            crv_my_kids.visibility = View.GONE
            crv_stu_info.visibility = View.GONE
        }

        // Only a 200 response changes the switch controls: a non-empty role list shows iv_ch and
        // tv_ch, while an empty or null list hides them. A null response, a null body or any other
        // code leaves them as they were. The result is applied on the UI thread.
        CommonHttp.getMyRoles(object : JsonCallback<AppResponseBody<List<Roles>>>() {
            override fun onSuccess(response: Response<AppResponseBody<List<Roles>>>?) {
                ThreadUtils.runOnUiThread {
                    if (response != null) {
                        val body = response.body() as AppResponseBody<*>?
                        if (body != null) {
                            if (body.code == 200) {
                                val arrayList = body.data as Collection<*>?
                                if (arrayList != null && !arrayList.isEmpty()) {
                                    requireView().findViewById<ImageView>(R.id.iv_ch)?.let {it.visibility = View.VISIBLE  }
                                    requireView().findViewById<TextView>(R.id.tv_ch)?.let { it.visibility = View.VISIBLE }
                                } else {
                                    requireView().findViewById<ImageView>(R.id.iv_ch)?.let {it.visibility = View.GONE  }
                                    requireView().findViewById<TextView>(R.id.tv_ch)?.let {it.visibility = View.GONE }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * URL of the avatar last sent to Glide. It starts empty, so the first non-empty avatarUrl
     * always loads.
     */
    private var headUrl: String = ""
    /**
     * Skips the reload when the URL matches headUrl, which avoids reloading the same image on
     * every refresh. The corner radius is 65dp converted to pixels. The resource passed is
     * skin_girl when gender is 2 and skin_boy otherwise.
     */
    private fun setAngleImage(userInfo: CommonUserInfo) {
        //判断是不是同一个图片
        if (headUrl != userInfo.avatarUrl) {
            GlideEngine.loadCornerImage(requireView().findViewById<CircleImageView>(R.id.iv_head),
                userInfo.avatarUrl,
                null,
                DensityUtils.dp2px(activity, 65f).toFloat(), if (userInfo.gender == 2) R.mipmap.skin_girl else R.mipmap.skin_boy
            )
            headUrl = userInfo.avatarUrl
        } else LogUtils.v("不刷新~~")
    }

    /**
     * A stored token means signed in. Then the school label and its divider show only when
     * tv_school already has text, and the verification label and arrow are shown. Without a token,
     * all four are hidden. It runs on the UI thread because bus and network callbacks call it.
     */
    fun setAuthUI() {
        ThreadUtils.runOnUiThread {
            if (!TextUtils.isEmpty(MyMMkvUtils.getToken())) {
                if (!TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tv_school).text.toString())) {
                    requireView().findViewById<TextView>(R.id.tv_school)?.let {it.visibility = View.VISIBLE }
                    requireView().findViewById<View>(R.id.line)?.let {it.visibility = View.VISIBLE }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_school)?.let {it.visibility = View.GONE }
                    requireView().findViewById<View>(R.id.line)?.let {it.visibility = View.GONE }
                }
                requireView().findViewById<TextView>(R.id.tv_auth)?.let {it.visibility = View.VISIBLE }
                requireView().findViewById<ImageView>(R.id.iv_arrow)?.let {it.visibility = View.VISIBLE }
            } else {
                requireView().findViewById<TextView>(R.id.tv_school)?.let {it.visibility = View.GONE }
                requireView().findViewById<View>(R.id.line)?.let {it.visibility = View.GONE }
                requireView().findViewById<TextView>(R.id.tv_auth)?.let {it.visibility = View.GONE }
                requireView().findViewById<ImageView>(R.id.iv_arrow)?.let {it.visibility = View.GONE }
            }
        }
    }

}
