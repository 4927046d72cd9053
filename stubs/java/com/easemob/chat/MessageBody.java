// Stand-in for the Easemob chat SDK (com.easemob), not the real SDK: the body of a message (text or command).
package com.easemob.chat;

public abstract class MessageBody {
}
