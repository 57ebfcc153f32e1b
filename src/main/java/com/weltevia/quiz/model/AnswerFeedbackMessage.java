/*
 * Carries language, country, product id, submitted answer and correct answer in a message of type
 * ANSWER_FEEDBACK. writeTo emits the base class fields, then the five tagged fields and an end
 * marker; readField is called once per incoming code and fills the field whose tag matches.
 */
package com.weltevia.quiz.model;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

public class AnswerFeedbackMessage extends Message2
{
    private String langCode;
    private String countryCode;
    private int productId;
    private String answer;
    private String correctAnswer;
    
    public AnswerFeedbackMessage()
    {
        super(MessageType.ANSWER_FEEDBACK);
    }
    
    @Override
    public void writeTo(Message msg) throws MessageException
    {
        super.writeTo(msg);
        writeStringField(msg, "LANG", langCode);
        writeStringField(msg, "CTRY", countryCode);
        writeIntField(msg, "PID", productId);
        writeStringField(msg, "ANS", answer);
        writeStringField(msg, "CAW", correctAnswer);
        writeEnd(msg);
    }
    
    @Override
    public void readField(LineSource reader, String code, String value) throws MessageException
    {
        // Every code goes to the base class first; codes not listed below are left to it and
        // ignored here.
        super.readField(reader, code, value);
        // A PID value that is not a whole number makes Integer.parseInt throw
        // NumberFormatException, which is unchecked and so not wrapped as MessageException.
        if (code.equals("LANG"))
            langCode = value;
        else if (code.equals("CTRY"))
            countryCode = value;
        else if (code.equals("PID"))
            productId = Integer.parseInt(value);
        else if (code.equals("ANS"))
            answer = value;
        else if (code.equals("CAW"))
            correctAnswer = value;
    }
    
    @Override
    public String toString() 
    {
        return "AnswerFeedbackMessage [langCode=" + langCode + ", countryCode=" + countryCode + ", productId=" + productId
                + ", answer=" + answer + ", correctAnswer=" + correctAnswer + "]";
    }
}
