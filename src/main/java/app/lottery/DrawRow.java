/*
 * Holds one prize-table line, with every value kept as a string.
 */
package app.lottery;

/**
 * One row of a prize table: an optional title, then the number of wins, the category and the
 * amount.
 */
public class DrawRow {

    public String title;
    public String category;
    public String winners;
    public String amount;

    public DrawRow() {
    }

    /**
     * Arguments come in the order winners, category, amount, which is not field order; title stays
     * null until set separately.
     */
    public DrawRow(String winners, String category, String amount) {
        this.winners = winners;
        this.category = category;
        this.amount = amount;
    }
}
