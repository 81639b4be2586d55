/*
 * Checks that DataType.of picks the type from the column name and precision: NUMBER with precision
 * 2 maps to BigDecimal, precision 0 or null falls back to TEXT, and an unknown name throws
 * IllegalArgumentException.
 */
package org.caltevan.generate.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class DataTypeTest {

    @Test
    void ofMapsNumberByPrecisionAndRefusesAnUnknownName() {
        assertEquals(DataType.NUMBERB, DataType.of("NUMBER", 2L));
        assertEquals("BigDecimal", DataType.of("NUMBER", 2L).getClassType());
        assertEquals(DataType.TEXT, DataType.of("NUMBER", 0L));
        assertEquals(DataType.TEXT, DataType.of("NUMBER", null));
        assertEquals("Integer", DataType.of("INT", 0L).getClassType());
        assertThrows(IllegalArgumentException.class, () -> DataType.of("GEOMETRY", 0L));
    }
}
