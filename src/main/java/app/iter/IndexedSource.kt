/*
 * Read access by position: a size, and an item for each index.
 */
package app.iter

/** Items read by position, as IndexedIterator walks them. */
interface IndexedSource<out T> {
    fun size(): Int
    fun get(index: Int): T
}
