/*
 * Callback taking an IllegalStateException, callable like a function through operator invoke.
 */
package co.belrabex.encoder

interface HyperVideoIllegalStateExceptionListener {
    operator fun invoke(exception: IllegalStateException)
}
