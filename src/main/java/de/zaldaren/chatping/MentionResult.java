/*
 * Pairs a message with whether a mention was highlighted in it.
 */
package de.zaldaren.chatping;

import net.minecraft.class_2561;

public record MentionResult(class_2561 message, boolean found) {
}
