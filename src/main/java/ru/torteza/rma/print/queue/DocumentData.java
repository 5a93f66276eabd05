package ru.torteza.rma.print.queue;

/**
 * Queue item for a hand-entered sale or return check with one item. The sum is in kopecks.
 */
public class DocumentData {

    private int count;
    private int sum;
    private String name;
    private DocumentType type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DocumentData{" + "count=" + count + ", sum=" + sum + ", name=" + name + ", type=" + type + '}';
    }
}
