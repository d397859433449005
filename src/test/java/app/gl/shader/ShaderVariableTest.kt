/*
 * Checks the GL buffer helpers and ShaderVariable lookups under Robolectric, with ProgramShadow
 * replacing the GLES20 location queries.
 */
package app.gl.shader

import android.opengl.GLES20
import app.gl.buffer.BufferKt
import app.gl.buffer.BufferUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.*
import java.nio.ByteOrder

/** A program with the attribute "aPosition" at 3 and the uniform "uMVP" at 5. */
@Implements(GLES20::class)
class ProgramShadow {
    companion object {
        @JvmStatic @Implementation
        fun glGetAttribLocation(program: Int, name: String) = if (name == "aPosition") 3 else -1
        @JvmStatic @Implementation
        fun glGetUniformLocation(program: Int, name: String) = if (name == "uMVP") 5 else -1
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProgramShadow::class])
class ShaderVariableTest {
    @Test
    fun buffersAndLocations() {
        val floats = BufferUtils.newFloatBuffer(10)
        val bytes = BufferUtils.newByteBuffer(6)
        assertTrue(floats.isDirect && bytes.isDirect)
        assertEquals(listOf(10, 6), listOf(floats.capacity(), bytes.limit()))
        assertEquals(listOf(ByteOrder.nativeOrder(), ByteOrder.nativeOrder()), listOf(floats.order(), bytes.order()))
        // Reading index 0 after releaseBuffer shows the value put there is still present.
        BufferKt.releaseBuffer(floats.put(1f))
        assertEquals(1f, floats.get(0))

        // Kotlin reads ShaderVariable.Companion as the nested class, so a Companion is made here.
        val shaders = ShaderVariable.Companion()
        assertEquals(3, shaders.createAttrib(1, "aPosition").handle)
        assertEquals(5, shaders.createUniform(1, "uMVP").location)
        // uMVP is a uniform, so the attribute lookup gets -1 and createAttrib throws; runCatching
        // turns that into a value whose message is checked.
        val missing = runCatching { shaders.createAttrib(1, "uMVP") }.exceptionOrNull()
        assertEquals("Unable to locate uMVP in program", missing?.message)
    }
}
