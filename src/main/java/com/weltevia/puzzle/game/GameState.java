/*
 * Extends the base game state with a score, a hint index (-1 by default) and a mistake count,
 * which take part in equals and in the stream format. The saved answer and note held alongside are
 * neither compared nor written. writeTo appends the three counters after the base data and then
 * three placeholder values, which readFrom reads and discards.
 */
package com.weltevia.puzzle.game;

import com.weltevia.game.state.DataStream;
import com.weltevia.crossword.model.GameType;

public class GameState extends com.weltevia.crossword.model.GameState {

    private int score;

    private int hintIndex = -1;

    private int mistakes;

    private String savedAnswer;
    
    private String savedNote;

    public GameState() {

    }

    public GameState(GameType type) {
        super(type);
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getHintIndex() {
        return hintIndex;
    }

    public final void setHintIndex(int hintIndex) {
        this.hintIndex = hintIndex;
    }

    public final int getMistakes() {
        return mistakes;
    }

    public final void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    @Override
    public boolean equals(Object o) {
        // After the base comparison, equality also requires the same game type, word length range,
        // score, mistakes and hint index.
        if (!super.equals(o)) {
            return false;
        }
        GameState s = ((GameState) o);
        return (getGameType() == s.getGameType()) && (getMinWordLength() == s.getMinWordLength())
                && (getMaxWordLength() == s.getMaxWordLength())
                && (score == s.score) && (mistakes == s.mistakes) && (hintIndex == s.hintIndex);
    }

    public String getSavedAnswer() {
        return savedAnswer;
    }

    public void setSavedAnswer(String savedAnswer) {
        this.savedAnswer = savedAnswer;
    }

    public String getSavedNote() {
        return savedNote;
    }

    public void setSavedNote(String savedNote) {
        this.savedNote = savedNote;
    }

    @Override
    public void writeTo(DataStream d) {
        super.writeTo(d);
        
        d.writeInt(score);
        d.writeInt(hintIndex);
        d.writeInt(mistakes);
        // A placeholder string and two zero ints keep the record at its fixed layout; readFrom
        // skips them.
        d.writeString(null);
        d.writeInt(0);
        d.writeInt(0);        
    }
    
    @Override
    public void readFrom(DataStream d) {
        super.readFrom(d);
        
        // Reads the same six values in the order writeTo writes them, so both methods must
        // change together.
        score = d.readInt();
        hintIndex = d.readInt();
        mistakes = d.readInt();
        
        // Skip unused fields
        d.readString();
        d.readInt();
        d.readInt();
    }
    
    @Override
    public String toDisplayString() {
        // Shows only the word count.
        return Integer.toString(getWordCount());
    }

}
