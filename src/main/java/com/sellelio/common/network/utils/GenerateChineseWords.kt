package com.sellelio.common.network.utils

import kotlin.random.Random

/** Made-up Chinese names for sample rows and chat lines. */
object GenerateChineseWords {
    private const val SURNAMES = "赵钱孙李周吴郑王冯陈褚卫蒋沈韩杨朱秦许何吕张孔曹严华金魏陶姜"
    private const val GIVEN = "伟芳娜敏静丽强磊军洋勇艳杰娟涛明超秀霞平刚桂英华玉兰萍红"

    /** A surname and one or two given-name characters, picked at random. */
    fun getRandomName(): String {
        val name = StringBuilder().append(SURNAMES.random())
        repeat(Random.nextInt(1, 3)) { name.append(GIVEN.random()) }
        return name.toString()
    }
}
