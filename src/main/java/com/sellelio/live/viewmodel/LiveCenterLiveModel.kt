/*
 * An empty ViewModel that holds no state and declares no methods.
 */
package com.sellelio.live.viewmodel

import androidx.lifecycle.ViewModel

class LiveCenterLiveModel : ViewModel() {
}
