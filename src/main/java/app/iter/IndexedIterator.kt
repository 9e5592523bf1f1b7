/*
 * Walks an IndexedSource by position, rechecking its size before each element.
 */
package app.iter

class IndexedIterator(private val source: IndexedSource<Any?>) : Iterator<Any?> {
    private var index = 0

    override fun hasNext() = index < source.size()

    override fun next() = source.get(index++)
}
