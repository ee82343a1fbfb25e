package com.sellelio.live.ui.fragment

/**
 * LiveFragment's "直播预告" tab: rooms not started yet (LiveViewModel type 1).
 */
class AfterFragment : LiveListFragment(1)
