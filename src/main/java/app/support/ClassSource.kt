/*
 * Requires implementers to expose a Java Class object.
 */
package app.support

interface ClassSource {
    val jClass: Class<*>
}
