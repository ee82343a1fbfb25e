package com.sellelio.course.home.opertest.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.sellelio.course.R

/**
 * Only inflates its layout; it has no data or listeners of its own.
 */
class ReadOverSubmitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_over_submit)
    }

}
