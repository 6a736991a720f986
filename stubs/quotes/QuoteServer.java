// Stand-in for the quote service that ApiCall.BASE_URL names, which no longer answers: a loopback
// HTTP server for GET quotes.csv?f=<columns>&s=<pair symbols>, answering one CSV row per symbol
// (such as "USDEUR=X"), computed from the table of units per US dollar below, dated now in UTC.
// Run it alone: java stubs/quotes/QuoteServer.java PORT
package quotes;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteServer {

    /** Units of each currency that one US dollar buys (approximate). */
    private static final String UNITS_PER_USD =
            "AED 3.6725 AFN 68 ALL 83 AMD 385 AOA 915 ARS 1450 AUD 1.52 AWG 1.79 AZN 1.7 BAM 1.67 "
            + "BBD 2 BDT 122 BHD 0.376 BIF 2950 BMD 1 BND 1.29 BOB 6.91 BRL 5.35 BSD 1 BTN 88.5 "
            + "BWP 13.4 BYN 3.0 BZD 2 CAD 1.39 CDF 2850 CHF 0.80 CLP 940 CNY 7.12 COP 3900 CRC 503 "
            + "CUP 24 CVE 94.3 CZK 20.8 DJF 177.7 DKK 6.38 DOP 63 DZD 130 EGP 47.5 ERN 15 ETB 145 "
            + "EUR 0.855 FJD 2.27 FKP 0.75 GBP 0.75 GEL 2.7 GHS 11 GIP 0.75 GMD 72 GNF 8680 GTQ 7.66 "
            + "GYD 209 HKD 7.78 HNL 26.3 HTG 131 HUF 335 IDR 16600 ILS 3.3 INR 88.5 IQD 1310 IRR 42000 "
            + "ISK 122 JMD 160 JOD 0.709 JPY 152 KES 129.2 KGS 87.4 KHR 4010 KMF 420 KPW 900 KRW 1420 "
            + "KWD 0.306 KYD 0.833 KZT 530 LAK 21700 LBP 89500 LKR 303 LRD 182 LSL 17.3 LYD 5.45 MAD 9.2 "
            + "MDL 17 MGA 4500 MKD 52.6 MMK 2100 MNT 3590 MOP 8.01 MRU 39.9 MUR 45.5 MVR 15.4 MWK 1735 "
            + "MXN 18.4 MYR 4.2 MZN 63.9 NAD 17.3 NGN 1460 NIO 36.8 NOK 10.0 NPR 141.6 NZD 1.74 OMR 0.3845 "
            + "PAB 1 PEN 3.38 PGK 4.2 PHP 58.5 PKR 281 PLN 3.63 PYG 7100 QAR 3.64 RON 4.35 RSD 100.2 "
            + "RUB 80 RWF 1450 SAR 3.75 SBD 8.2 SCR 14.2 SDG 600 SEK 9.4 SGD 1.3 SHP 0.75 SLE 23.2 "
            + "SOS 571 SRD 38.5 SSP 4550 STN 20.9 SVC 8.75 SYP 13000 SZL 17.3 THB 32.4 TJS 9.3 TMT 3.5 "
            + "TND 2.93 TOP 2.4 TRY 42 TTD 6.78 TWD 30.6 TZS 2450 UAH 41.6 UGX 3480 USD 1 UYU 39.9 "
            + "UZS 12000 VES 200 VND 26300 VUV 120 WST 2.75 XAF 561 XCD 2.7 XCG 1.79 XOF 561 XPF 102 "
            + "YER 239 ZAR 17.3 ZMW 22.7 ZWG 26.5";

    private static final Map<String, Double> UNITS = new HashMap<String, Double>();

    static {
        String[] entries = UNITS_PER_USD.split(" ");
        for (int i = 0; i < entries.length; i += 2) {
            UNITS.put(entries[i], Double.valueOf(entries[i + 1]));
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Quote service on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on the loopback port (0: a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/quotes.csv", exchange -> {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            byte[] body = quotes(query.getOrDefault("f", "sabd1l1t1"), query.getOrDefault("s", ""), new Date())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** One CSV row per symbol, its columns in the order of f; N/A for an unknown currency. */
    static String quotes(String columns, String symbols, Date now) {
        SimpleDateFormat date = new SimpleDateFormat("M/d/yyyy", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("h:mma", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder csv = new StringBuilder();
        for (String symbol : symbols.split(",")) {
            if (symbol.length() < 6) {
                continue;
            }
            Double source = UNITS.get(symbol.substring(0, 3));
            Double target = UNITS.get(symbol.substring(3, 6));
            // Rates come from the fixed table above rather than from a live market, and every row
            // is dated at request time: for GBPEUR=X, 0.855 / 0.75 gives 1.14, so l1 prints 1.14,
            // a (×1.0005) prints 1.14057 and b (×0.9995) prints 1.13943 after rounding to six
            // significant digits.
            Double rate = (source == null || target == null) ? null : target / source;
            Matcher column = Pattern.compile("[a-z][0-9]?").matcher(columns);
            String separator = "";
            while (column.find()) {
                String value;
                switch (column.group()) {
                    case "s": value = "\"" + symbol + "\""; break;
                    case "a": value = number(rate, 1.0005); break;
                    case "b": value = number(rate, 0.9995); break;
                    case "l1": value = number(rate, 1); break;
                    case "d1": value = "\"" + date.format(now) + "\""; break;
                    case "t1": value = "\"" + time.format(now) + "\""; break;
                    default: value = "N/A";
                }
                csv.append(separator).append(value);
                separator = ",";
            }
            csv.append("\n");
        }
        return csv.toString();
    }

    private static String number(Double rate, double spread) {
        return rate == null ? "N/A" : new BigDecimal(rate * spread).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }
}
