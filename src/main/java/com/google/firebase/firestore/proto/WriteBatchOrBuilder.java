/*
 * Read interface shared by WriteBatch and its Builder; it adds nothing to MessageLiteOrBuilder.
 */
package com.google.firebase.firestore.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface WriteBatchOrBuilder extends MessageLiteOrBuilder {
}
