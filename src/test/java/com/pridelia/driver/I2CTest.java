/*
 * Checks an I2C register round trip on /dev/i2c-1 with slave 0x48: bytes written after a register
 * number read back once that register number is written alone, and a read on a closed descriptor
 * gives -1.
 */
package com.pridelia.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class I2CTest {

    @Test
    public void writtenRegistersReadBack() {
        I2C i2c = new I2C();
        int fd = i2c.open("/dev/i2c-1");
        assertTrue(fd >= 0);
        assertEquals(0, i2c.SetSlaveAddres(fd, 0x48));
        // register 0x10, then two bytes for it and the next
        assertEquals(3, i2c.write(fd, new int[] {0x10, 0xab, 0xcd}, 3));
        // Writing only the register number sets where the next read starts, so the two bytes come
        // back from 0x10 onward.
        assertEquals(1, i2c.write(fd, new int[] {0x10}, 1));
        int[] value = new int[2];
        assertEquals(2, i2c.read(fd, value, 2));
        assertArrayEquals(new int[] {0xab, 0xcd}, value);

        i2c.close(fd);
        assertEquals(-1, i2c.read(fd, value, 2));
    }
}
