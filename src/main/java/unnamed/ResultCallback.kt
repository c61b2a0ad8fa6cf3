/*
 * A callback that receives an operation's outcome, either SUCCESS or ERROR.
 */
package unnamed

interface ResultCallback {
    fun onResult(result: Result)
    enum class Result {
        SUCCESS, ERROR
    }
}
