// Stand-in for Mojang's authlib: a named, optionally signed profile property (e.g. "textures").
package com.mojang.authlib.properties;

import org.jetbrains.annotations.Nullable;

public record Property(String name, String value, @Nullable String signature) {
    public Property(String name, String value) {
        this(name, value, null);
    }
}
