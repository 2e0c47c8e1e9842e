/*
 * Заглушка (stand-in) устройства, которое здесь недоступно: TCP-сервер на этой машине,
 * хранящий память устройства и отвечающий на чтение и запись канала eg.protocol.VmLink.
 * Запуск: java stubs/DeviceStub.java [порт] [адрес=данные_в_hex ...]
 * (порт 0 - любой свободный; выбранный порт печатается при старте).
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Заглушка устройства.
 */
public class DeviceStub {
    /**
     * Память устройства.
     */
    private static final byte[] memory = new byte[256];

    /**
     * Запуск сервера.
     * @param pArgs порт и начальное содержимое памяти
     * @throws IOException порт занят
     */
    public static void main(String[] pArgs) throws IOException {
        for (int i = 1; i < pArgs.length; i++) {
            String[] part = pArgs[i].split("=");
            answer(new String[] {"W", part[0], part[1]});
        }
        ServerSocket server = new ServerSocket(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 5020,
                50, InetAddress.getLoopbackAddress());
        System.out.println("Device stand-in on port " + server.getLocalPort());
        while (true) {
            final Socket client = server.accept();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }).start();
        }
    }

    /**
     * Обслуживание одного подключения: запрос и ответ - по строке.
     * @param pClient подключение
     */
    private static void serve(Socket pClient) {
        try (Socket s = pClient) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.US_ASCII);
            String line;
            while ((line = in.readLine()) != null) {
                out.write(answer(line.split(" ")) + "\n");
                out.flush();
            }
        } catch (IOException e) {
            // клиент отключился
        }
    }

    /**
     * Выполнение запроса "R адрес размер" или "W адрес данные_в_hex".
     * @param pCmd части запроса
     * @return данные в hex, "OK" или "ERR"
     */
    private static synchronized String answer(String[] pCmd) {
        try {
            int address = Integer.parseInt(pCmd[1]);
            if (pCmd[0].equals("R")) {
                return HexFormat.of().formatHex(memory, address, address + Integer.parseInt(pCmd[2]));
            }
            if (pCmd[0].equals("W")) {
                byte[] data = HexFormat.of().parseHex(pCmd[2]);
                System.arraycopy(data, 0, memory, address, data.length);
                return "OK";
            }
        } catch (RuntimeException e) {
            // неверный запрос или адрес вне памяти
        }
        return "ERR";
    }
}
