/*
 * An abstract base that joins DispatcherBase's code to the TaskDispatcher interface.
 */
package unnamed

abstract class BaseDispatcher : DispatcherBase(), TaskDispatcher
