package com.sellelio.contact.base

import androidx.appcompat.app.AppCompatActivity

/** Base of the contact screens; they use only the framework's members. */
abstract class MyBaseActivity : AppCompatActivity()
