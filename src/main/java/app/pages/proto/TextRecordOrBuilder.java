/*
 * Common read interface for TextRecord and its Builder; it declares no members.
 */
package app.pages.proto;

public interface TextRecordOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
