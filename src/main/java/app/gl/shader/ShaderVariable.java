/*
 * Looks up a named attribute or uniform in a linked GL program once, at construction, and keeps
 * its location with the name. The Companion factories choose the kind of lookup. Each location
 * passes through Egloo's checkGlProgramLocation before it is stored.
 */
package app.gl.shader;


import com.otaliastudios.opengl.core.Egloo;

import android.opengl.GLES20;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

/**
 * 着色器变量
 */
public final class ShaderVariable {

    @NotNull
    public final String name;
    public final int location;
    public final int handle;

    public ShaderVariable(int handle, VariableType type, String name) {
        this.name = name;

        // GL returns -1 when the program has no active variable by this name, so the following
        // check sees that value.
        this.location = switch (type) {
            case ATTRIB -> GLES20.glGetAttribLocation(handle, name);
            case UNIFORM -> GLES20.glGetUniformLocation(handle, name);
            default -> throw new NoWhenBranchMatchedException();
        };

        Egloo.checkGlProgramLocation(location, name);

        // handle is set to the looked-up location, not to the program handle passed in, so
        // getHandle and getLocation return the same value.
        this.handle = location;
    }

    public final int getHandle() {
        return handle;
    }

    public final int getLocation() {
        return location;
    }

    public enum VariableType {
        ATTRIB,
        UNIFORM,
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final ShaderVariable createAttrib(int programHandle, @NotNull String name) {
            return new ShaderVariable(programHandle, VariableType.ATTRIB, name);
        }

        @NotNull
        public final ShaderVariable createUniform(int programHandle, @NotNull String name) {
            return new ShaderVariable(programHandle, VariableType.UNIFORM, name);
        }
    }

    @NotNull
    public static final Companion Companion = new Companion();
}
