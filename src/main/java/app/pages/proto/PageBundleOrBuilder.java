/*
 * Shared read type that both PageBundle and its Builder implement.
 */
package app.pages.proto;

public interface PageBundleOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
