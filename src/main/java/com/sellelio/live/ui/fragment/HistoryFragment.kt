package com.sellelio.live.ui.fragment

/**
 * LiveFragment's "历史直播" tab: rooms that have ended (LiveViewModel type 3).
 */
class HistoryFragment : LiveListFragment(3)
