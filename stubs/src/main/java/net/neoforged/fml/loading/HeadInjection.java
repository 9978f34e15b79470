/*
 * Stand-in for Mixin as NeoForge's loader applies it, for @Inject at HEAD: the handler runs first
 * with a CallbackInfoReturnable, and a cancel puts its value in place of the target's own result.
 * A handler that is not static runs on an instance of the mixin class, as it would on the target.
 */
package net.neoforged.fml.loading;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.function.Supplier;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class HeadInjection {
    private HeadInjection() {
    }

    @SuppressWarnings("unchecked")
    public static <R> R call(String mixinClass, String handler, Supplier<R> target, Object... args)
            throws ReflectiveOperationException {
        Class<?> mixin = Class.forName(mixinClass);
        Method method = Arrays.stream(mixin.getDeclaredMethods())
                .filter(candidate -> candidate.getName().equals(handler)).findFirst()
                .orElseThrow(() -> new NoSuchMethodException(handler));
        method.setAccessible(true);
        CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(handler, true);
        Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
        handlerArgs[args.length] = callback;
        method.invoke(Modifier.isStatic(method.getModifiers()) ? null : applied(mixin), handlerArgs);
        return callback.isCancelled() ? callback.getReturnValue() : target.get();
    }

    /** An instance of the abstract mixin class, through a bare subclass defined in its package. */
    private static Object applied(Class<?> mixin) throws ReflectiveOperationException {
        String parent = Type.getInternalName(mixin);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_FINAL | Opcodes.ACC_SYNTHETIC, parent + "$Applied", null, parent, null);
        MethodVisitor init = writer.visitMethod(0, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        writer.visitEnd();
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup());
        Class<?> applied;
        try {
            applied = lookup.findClass(mixin.getName() + "$Applied");
        } catch (ClassNotFoundException notYet) {
            applied = lookup.defineClass(writer.toByteArray());
        }
        Constructor<?> constructor = applied.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
