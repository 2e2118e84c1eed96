package ir.cylenex.books.sections.favorite;

/**
 * One bookmarked question in the favourites list: its title, its id and whether its row is
 * checked for deletion.
 */
public class FavoriteItem {
    private String title;
    private String id;
    private boolean checked;

    /**
     * The title and id are fixed here. Only the checked flag changes later, through setChecked.
     */
    public FavoriteItem(String title, String id, boolean checked) {
        this.title = title;
        this.id = id;
        this.checked = checked;
    }

    public String getTitle() {
        return this.title;
    }

    public String getId() {
        return this.id;
    }

    public boolean isChecked() {
        return this.checked;
    }

    /**
     * Called as a row is ticked or unticked for deletion.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
