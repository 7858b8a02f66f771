package net.neoforged.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import net.neoforged.api.distmarker.Dist;

/** Stand-in for FML's @EventBusSubscriber: the loader registers the class's static listeners. */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBusSubscriber {
    /**
     * Both members are required here; in FML they have defaults.
     */
    String modid();

    Dist[] value();
}
