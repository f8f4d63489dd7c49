// Stand-in for Mojang's Brigadier: read-only view of a StringReader (input and cursor), used for error context.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    int getCursor();

    String getRemaining();

    boolean canRead(int length);

    boolean canRead();

    char peek();
}
