/*
 * Fills TranslateFriendsActivity.msgText from the msgText intent extra for ARouter, the same way
 * onCreate reads it.
 */
package com.sellelio.contact.menu

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `TranslateFriendsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  public override fun inject(target: Any?) {
      serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
      // The cast throws if the target is any other type.
      val substitute = target as TranslateFriendsActivity
      substitute.msgText = substitute.getIntent().getStringExtra("msgText")
  }
}
