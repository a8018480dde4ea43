/*
 * Iterable Element collection; elements are added alone or attached with a reference.
 */
package unnamed;

/**
 * 表示可以容纳元素的集合。它允许添加新元素并提供对其内容的迭代访问。
 */
public interface ElementList extends Iterable<Element> {
    void addElement(Element element);
    void attachElement(Element element, ElementReference reference);
}
