/*
 * A single-method callback that carries only whether an outcome succeeded.
 */
package com.galneza.module.init;

interface ResultCallback {
    void onResult(boolean success);
}
