/*
 * A single-method callback that takes an element and returns an untyped result.
 */
package unnamed

interface Handler <in E> {
    fun apply(elem: E): Any?
}
