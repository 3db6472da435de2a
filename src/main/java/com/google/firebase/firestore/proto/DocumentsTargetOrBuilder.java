/*
 * Read interface shared by DocumentsTarget and its Builder; it adds nothing to
 * MessageLiteOrBuilder.
 */
package com.google.firebase.firestore.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface DocumentsTargetOrBuilder extends MessageLiteOrBuilder {
}
