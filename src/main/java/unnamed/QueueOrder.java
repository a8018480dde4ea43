/*
 * Two ordering constants, FIFO and LIFO, with no fields or behaviour.
 */
package unnamed;

public enum QueueOrder
{
    FIFO, LIFO
}
