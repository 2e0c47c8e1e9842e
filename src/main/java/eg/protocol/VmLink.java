package eg.protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Канал связи с устройством по TCP.
 * <p>
 * Запрос и ответ - одна строка: "R адрес размер" - ответ данными в hex,
 * "W адрес данные_в_hex" - ответ "OK"; ошибка устройства - "ERR".
 */
public class VmLink {
    /**
     * Сокет подключения, null - канал закрыт.
     */
    private Socket socket;
    /**
     * Поток ответов устройства.
     */
    private BufferedReader in;
    /**
     * Поток запросов к устройству.
     */
    private Writer out;

    /**
     * Открыть канал.
     * @param pHost адрес устройства
     * @param pPort порт устройства
     * @throws IOException подключение не удалось
     */
    public void open(String pHost, int pPort) throws IOException {
        close();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(pHost, pPort), 3000);
        s.setSoTimeout(3000);
        in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
        out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII);
        socket = s;
    }

    /**
     * Определение состояния канала.
     * @return true - канал открыт
     */
    public boolean isOpen() {
        return socket != null;
    }

    /**
     * Закрыть канал.
     */
    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // канал уже разорван
            }
            socket = null;
        }
    }

    /**
     * Чтение памяти устройства.
     * @param pAddress адрес
     * @param pSize размер в байтах
     * @return данные или null, если чтение не удалось
     */
    public byte[] read(int pAddress, int pSize) {
        String answer = request("R " + pAddress + " " + pSize);
        return answer == null ? null : HexFormat.of().parseHex(answer);
    }

    /**
     * Запись в память устройства.
     * @param pAddress адрес
     * @param pData данные
     * @return true - запись выполнена
     */
    public boolean write(int pAddress, byte[] pData) {
        return "OK".equals(request("W " + pAddress + " " + HexFormat.of().formatHex(pData)));
    }

    /**
     * Отправка запроса и приём ответа. При разрыве связи канал закрывается.
     * @param pLine запрос
     * @return ответ или null, если канал закрыт или устройство ответило ошибкой
     */
    private synchronized String request(String pLine) {
        if (socket == null) {
            return null;
        }
        try {
            out.write(pLine + "\n");
            out.flush();
            String answer = in.readLine();
            if (answer != null) {
                return answer.equals("ERR") ? null : answer;
            }
        } catch (IOException e) {
            // связь разорвана
        }
        close();
        return null;
    }
}
