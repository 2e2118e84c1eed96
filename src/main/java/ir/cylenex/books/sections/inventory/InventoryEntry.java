/*
 * Holds one subject row for the inventory list: its display text, the content id used when it is
 * opened, and its number of child subjects, where zero marks a row that opens a question.
 */
package ir.cylenex.books.sections.inventory;

public class InventoryEntry {
    private String text;
    private int contentId;
    public int childCount;

    public InventoryEntry() {
    }

    public InventoryEntry(String text, int contentId, int childCount) {
        this.text = text;
        this.contentId = contentId;
        this.childCount = childCount;
    }

    public String getText() {
        return this.text;
    }

    public int getContentId() {
        return this.contentId;
    }

    public int getChildCount() {
        return this.childCount;
    }
}
