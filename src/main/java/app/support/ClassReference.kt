/*
 * Wraps a Java Class; wrappers of the same class are equal and hash alike.
 */
package app.support

internal class ClassReference(override val jClass: Class<*>) : ClassSource {
    override fun equals(other: Any?) = other is ClassReference && this.jClass == other.jClass
    override fun hashCode() = jClass.hashCode()
    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
