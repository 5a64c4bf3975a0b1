/*
 * Single-method callback that reports whether its implementer is ready.
 */
package com.torvivex.appointment.callback;

/**
 * 就绪状态检查
 */

public interface ReadyCheck {

    boolean isReady();
}
