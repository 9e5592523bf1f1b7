/*
 * Extends the Kotlin Function type with a readable integer arity property.
 */
package app.support

interface ArityFunction<out R> : kotlin.Function<R> {
    val arity: Int
}
