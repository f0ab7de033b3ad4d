/**
 * One public, mutable name and score pair in the high score table.
 */
public final class ScoreEntry {
    public String name;
    public int score;

    public ScoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
