package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for FML's @Mod: the mod id the loader constructs the class for. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    String value();
}
