/*
 * Message kinds. Only the order is sent, via ordinal(), so reordering or inserting constants
 * changes what each number means.
 */
package com.weltevia.base.message;

import java.io.Serializable;

public enum MessageType implements Serializable {
	CONNECTION,
	SEEK_PARTNER,
	PASS_THROUGH,
	ECOMMERCE,
	USER_IDENTIFICATION,
	GET_PRODUCT_LIST,
	GET_PRODUCTS_OWNED,
	HEART_BEAT,
	ANSWER_FEEDBACK
}
