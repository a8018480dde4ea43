/*
 * Insertion-ordered key-value list that stays iterable while entries are removed. Entries are
 * Nodes in a doubly linked list from head to tail, and lookups scan it linearly. Each iterator
 * handed out is recorded in a weak map, and removeKey notifies all recorded iterators before
 * unlinking a node, so each can step off the removed node and keep going. Forward and descending
 * iterators stop at the tail or head captured when they were made, while HeadIterator reads head
 * live.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public int count;

    public Node<K, V> head;
    public Node<K, V> tail;

    /**
     * Used as a weak set: the Boolean is ignored, and an iterator the caller drops can be
     * garbage-collected without being removed here.
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators;

    public IterableLinkedMap() {
        iterators = new WeakHashMap<>();
        count = 0;
    }

    public Map.Entry<K, V> eldest() {
        return head;
    }

    /**
     * Returns the first node whose key equals key, or null; cost grows with size.
     */
    public Node<K, V> findNode(K key) {
        Node<K, V> node = head;
        while (node != null && !node.key.equals(key))
            node = node.next;
        return node;
    }

    public HeadIterator newHeadIterator() {
        HeadIterator headIterator = new HeadIterator();
        iterators.put(headIterator, false);
        return headIterator;
    }

    public Map.Entry<K, V> newest() {
        return tail;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingIterator<K, V> iterator = new DescendingIterator<>(tail, head);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IterableLinkedMap)) {
            return false;
        }
        IterableLinkedMap<K, V> other = (IterableLinkedMap<K, V>) obj;
        if (this.size() != other.size()) {
            return false;
        }
        // Compares entries pairwise in list order, so maps holding the same entries in a different
        // order are not equal.
        Iterator<Map.Entry<K, V>> iterator = this.iterator();
        Iterator<Map.Entry<K, V>> otherIter = other.iterator();
        while (iterator.hasNext() && otherIter.hasNext()) {
            Map.Entry<K, V> next = iterator.next();
            Map.Entry<K, V> nextOther = otherIter.next();
            if ((next == null && nextOther != null) || (next != null && !next.equals(nextOther))) {
                return false;
            }
        }
        return !iterator.hasNext() && !otherIter.hasNext();
    }

    /**
     * Appends without checking for an existing key; callers that need unique keys go through
     * putIfAbsent.
     */
    public Node<K, V> addLast(K key, V value) {
        Node<K, V> newNode = new Node<>(key, value);
        count++;
        if (tail == null) {
            head = newNode;
            tail = newNode;
            return newNode;
        }

        tail.next = newNode;
        newNode.prev = tail;
        tail = newNode;
        return newNode;
    }

    /**
     * Leaves an existing entry unchanged and returns its value; returns null after appending,
     * which is also what an existing null value gives.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> node = findNode(key);
        if (node != null) {
            return node.value;
        }
        addLast(key, value);
        return null;
    }

    public V removeKey(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }
        count--;
        // Listeners run while node is still linked, since they step from it through prev and next
        // to find where to continue.
        if (!iterators.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(node);
            }
        }

        if (node.prev != null) {
            node.prev.next = node.next;
        } else {
            head = node.next;
        }

        if (node.next != null) {
            node.next.prev = node.prev;
        } else {
            tail = node.prev;
        }

        // Detaches the node; every iterator has already moved off it.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    @Override
    public int hashCode() {
        // Sums entry hashes, so order does not affect the result even though equals checks order.
        int h = 0;
        Iterator<Map.Entry<K, V>> i = iterator();
        while (i.hasNext()) {
            h += i.next().hashCode();
        }
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator<K, V> iterator = new ForwardIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> next;
        public Node<K, V> prev;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof IterableLinkedMap.Node)) {
                return false;
            }
            Node node = (Node) o;
            return key.equals(node.key) && value.equals(node.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Follows the Map.Entry rule of key hash XOR value hash; e.g. hashes 6 and 3 give 5.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public static class ForwardIterator<K, V> extends BaseIterator<K, V> {

        public ForwardIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> stepBack(Node<K, V> start) {
            return start.prev;
        }

        @Override
        public Node<K, V> stepForward(Node<K, V> start) {
            return start.next;
        }
    }

    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> stepBack(Node<K, V> start) {
            return start.next;
        }

        @Override
        public Node<K, V> stepForward(Node<K, V> start) {
            return start.prev;
        }
    }

    /**
     * Walks from a start node toward an end node captured at creation; subclasses pick the
     * direction through stepForward and its opposite stepBack. Because the end is fixed, entries
     * appended after the iterator is made are not visited: with a and b present and an iterator
     * made, adding c still yields only a, b.
     */
    public abstract static class BaseIterator<K, V> implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        public Node<K, V> expectedEnd;
        public Node<K, V> cursor;

        public BaseIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            this.expectedEnd = expectedEnd;
            this.cursor = start;
        }

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> currentCursor = cursor;
            cursor = nextNode();
            return currentCursor;
        }

        public final Node<K, V> nextNode() {
            // A null end means nothing is left to visit.
            if (cursor == expectedEnd || expectedEnd == null) {
                return null;
            }
            return stepForward(cursor);
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the only node left to visit ends iteration at once.
            if (expectedEnd == node && node == cursor) {
                cursor = null;
                expectedEnd = null;
            }

            // Pulls the end back one step so the iterator still stops at the last surviving node
            // of its original range.
            if (expectedEnd == node) {
                expectedEnd = stepBack(expectedEnd);
            }

            // Moves the cursor past the removed node, whose links are still intact here. E.g.
            // forward over a, b, c with the cursor on b: removing b sets the cursor to c.
            if (cursor == node) {
                cursor = nextNode();
            }
        }

        public abstract Node<K, V> stepBack(Node<K, V> start);

        public abstract Node<K, V> stepForward(Node<K, V> start);
    }

    /**
     * Forward iterator over the live list, so unlike ForwardIterator it also sees entries appended
     * after it was made. current is the last node returned, and beforeStart marks that next should
     * begin at head.
     */
    public class HeadIterator implements Iterator<Map.Entry<K, V>>, NodeRemovalListener<K, V> {
        public Node<K, V> current;
        public boolean beforeStart = true;

        @Override
        public boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            return current != null && current.next != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // If the last returned node is removed, step back to its predecessor so next continues
            // at the removed node's successor; with no predecessor it restarts from the new head.
            // E.g. after returning a from a, b, removing a makes the next call return b.
            if (node == current) {
                current = current.prev;
                beforeStart = current == null;
            }
        }
    }
}
