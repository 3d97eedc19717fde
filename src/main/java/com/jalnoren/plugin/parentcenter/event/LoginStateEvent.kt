package com.jalnoren.plugin.parentcenter.event

/**
 * 登录状态变化（EventBus）
 */
class LoginStateEvent(val isLogin: Boolean)
