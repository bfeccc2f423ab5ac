/*
 * Declares one suspending action that runs against a supplied LoginTask.
 */
package app.clock

interface Task2 {

    suspend fun execute(current: LoginTask)
}
