/*
 * Iterates an array in order; reading past the end raises NoSuchElementException.
 */
package app.support

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext() = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so the index stays at the array size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
