package com.sellelio.live.ui.fragment

/**
 * LiveFragment's "正在直播" tab: rooms live now (LiveViewModel type 2).
 */
class ALiveFragment : LiveListFragment(2)
