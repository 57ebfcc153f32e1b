/*
 * Message kinds, sent as ordinals by Message2, so their order is part of the wire format.
 */
package com.weltevia.protocol;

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
  ANSWER_FEEDBACK;
}
