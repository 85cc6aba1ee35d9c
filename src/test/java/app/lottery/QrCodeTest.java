/*
 * Checks how scanned ticket codes are read. FormatUtils.getGameFromUrl maps a code to a GameType,
 * and QrCodeParser extracts the ticket code and the draw reference and answers the yes/no tests
 * for each code family. It runs under Robolectric.
 */
package app.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void gameTypesByPrefix() {
        // Each row pairs a code with its expected game. Long links pick the game by host or by the
        // G parameter next to PrSN, and short links by their body. The short link with a scheme
        // and the link with a leading space both give NO_GAME, so matching is exact and untrimmed.
        String[][] codes = {
                {"http://www.qr-se.it?SN=ABC", GameType.SUPER_ENALOTTO},
                {"http://www.qr-se.it?G=11&PrSN=ABC", GameType.SUPER_ENALOTTO},
                {"http://www.qr-vincicasa.it?SN=ABC", GameType.VINCI_CASA},
                {"http://www.qr-se.it?G=55&PrSN=ABC", GameType.VINCI_CASA},
                {"http://www.qr-se.it?G=19&PrSN=ABC", GameType.VINCI_CASA},
                {"http://www.qr-eurojackpot.it?SN=ABC", GameType.EURO_JACKPOT},
                {"http://www.qr-se.it?G=8&PrSN=ABC", GameType.EURO_JACKPOT},
                {"l8i.it/7Q2M9X4K1B8N3V6C5ZL0R4T8", GameType.LOTTO},
                {"l8i.it/7Q2M9X4K1B8N3V6C5ZL2R4T8", GameType.LOTTO},
                {"l8i.it/7Q2M9X4K1B8N3V6C5ZD2R4T8", GameType.TEN_LOTTO},
                {"l8i.it/7Q2M9X4K1B8N3V6C5ZC6R4T8", GameType.MILLION_DAY},
                {"l8i.it/7Q2M9X4K1B8N3V6C5ZX9R4T8", GameType.NO_GAME},
                {"http://l8i.it/7Q2M9X4K1B8N3V6C5ZL0R4T8", GameType.NO_GAME},
                {" http://www.qr-se.it?SN=ABC", GameType.NO_GAME},
        };
        // The code itself serves as the assertion message, so a failure names the row that broke.
        for (String[] code : codes) {
            assertEquals(code[0], code[1], FormatUtils.getGameFromUrl(code[0]));
        }
    }

    @Test
    public void codesAndParametersRead() {
        // Unlike getGameFromUrl, the parser tolerates surrounding spaces.
        assertEquals("ABC", QrCodeParser.parseSuperEnalottoCode(" http://www.qr-se.it?SN=ABC "));
        // PrSN is found among other parameters, and only its value up to the next & is taken.
        assertEquals("T1", QrCodeParser.parseSuperEnalottoCode("http://www.qr-se.it?G=11&X=2&PrSN=T1&Y=2024"));
        // With neither SN nor PrSN present, the result is an empty string rather than null.
        assertEquals("", QrCodeParser.parseSuperEnalottoCode("http://www.qr-se.it?G=11&X=2"));
        assertEquals("EJ1", QrCodeParser.parseEuroJackpotCode("http://www.qr-eurojackpot.it?SN=EJ1"));
        assertEquals("EJ2", QrCodeParser.parseEuroJackpotCode("http://www.qr-se.it?G=8&PrSN=EJ2"));
        assertEquals("", QrCodeParser.parseEuroJackpotCode("http://www.qr-eurojackpot.it"));

        // PrSN fills betslipCode, Y fills year and C fills drawNumber.
        QrDrawReference reference = QrCodeParser.parseDrawReference("http://www.qr-se.it?G=19&PrSN=VC1&Y=2024&C=350");
        assertEquals("VC1 2024 350", reference.betslipCode + " " + reference.year + " " + reference.drawNumber);

        // isQwQr also accepts a leading space, and the G checks tell the three game numbers apart.
        assertTrue(QrCodeParser.isQwQr(" http://www.qr-se.it?QW=1"));
        assertTrue(QrCodeParser.isGame11Qr("http://www.qr-se.it?G=11&PrSN=1"));
        assertFalse(QrCodeParser.isGame11Qr("http://www.qr-se.it?G=19&PrSN=1"));
        assertTrue(QrCodeParser.isGame19Qr("http://www.qr-se.it?G=19&PrSN=1"));
        assertTrue(QrCodeParser.isGame55Qr("http://www.qr-se.it?G=55&PrSN=1"));
        assertTrue(QrCodeParser.isSuperEnalottoSnQr("http://www.qr-se.it?SN=1"));
        assertTrue(QrCodeParser.isVinciCasaSnQr("http://www.qr-vincicasa.it?SN=1"));
    }
}
