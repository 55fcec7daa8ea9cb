package com.squareup.wire;

/** Stand-in for the protobuf runtime's message base in its old field form: a message is its public fields. */
public abstract class Message {
}
