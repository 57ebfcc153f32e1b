/*
 * Maps each MessageType to a new, empty instance of the Message2 class that parses it; nothing is
 * read or set here. ServerConnection's reader thread reads a type number, calls create, sets the
 * type on the result and then has it read its own fields from the stream.
 */
package com.weltevia.connection;

import com.weltevia.core.store.UserIdentificationMessage;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageType;
import com.weltevia.core.store.EcommerceMessage;
import com.weltevia.core.store.PackFactory;
import com.weltevia.core.store.ProductsOwnedMessage;
import com.weltevia.protocol.message.ConnectionMessage;
import com.weltevia.protocol.message.HeartBeatMessage;
import com.weltevia.protocol.message.PassThroughMessage;
import com.weltevia.protocol.message.SeekPartnerMessage;
import com.weltevia.quiz.model.AnswerFeedbackMessage;

public class MessageFactory
{
	public static Message2 create(MessageType messageType)
	{
		// A type with no case below leaves this null and create returns null, so callers must
		// check before use.
		Message2 result = null;
		switch (messageType)
		{
			case USER_IDENTIFICATION:
			{
				result = new UserIdentificationMessage();
				break;
			}
			
			case ECOMMERCE:
			{
				result = new EcommerceMessage();
				break;
			}
			
			case GET_PRODUCT_LIST:
			{
				result = new PackFactory();
				break;
			}
			
			case GET_PRODUCTS_OWNED:
			{
				result = new ProductsOwnedMessage();
				break;
			}
			
			case CONNECTION:
			{
				result = new ConnectionMessage();
				break;
			}
			
			case PASS_THROUGH:
			{
				result = new PassThroughMessage();
				break;
			}
			
			case SEEK_PARTNER:
			{
				result = new SeekPartnerMessage();
				break;
			}
			
			case HEART_BEAT:
			{
				result = new HeartBeatMessage();
				break;
			}
			
			case ANSWER_FEEDBACK:
			{
				result = new AnswerFeedbackMessage();
				break;
			}			
		}
		
		return result;
	}
	

}
