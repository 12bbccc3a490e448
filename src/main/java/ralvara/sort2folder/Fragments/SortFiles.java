package ralvara.sort2folder.Fragments;

import ralvara.sort2folder.Adapters.showFilesAdapter;
import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.RecyclerItemClickListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.drew.imaging.ImageMetadataReader;
import com.drew.lang.GeoLocation;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class SortFiles extends Fragment{
	FloatingActionButton sortButton;  //Кнопка сортировки
	Button mp3Button,photoButton,showFilesButton; //Кнопки фильтров и показа результатов поиска
	ProgressBar linearfileprogress,linearfromtoprogress;  //Прогрессбары
	public Uri uriTree; //Path Uri со sd карты если она выбрана местом хранения файлов
	public ArrayList<String> tags = new ArrayList<>(); //Tag получения файла, нужно для формирования статистики
	public ArrayList <String> defaultFolders  = new ArrayList<>(); //Лист, хранящий стандартное место хранения
	public ArrayList<String> prefsMP3 = new ArrayList<>(); //Лист, хранящий тэги, используемые для сортировки музыки
	public ArrayList<String> prefsJPG = new ArrayList<>(); //Лист, хранящий тэги, используемые для сортировки фото
	boolean enableMP3 = true, enableJPG = true; //Переменные, хранящие включение сортировки музыки и фото
	ArrayList<String>  fileslist = new ArrayList<>(); //Лист путей для всех найденных файлов
	ArrayList<String>  folderslist = new ArrayList<>(); //Лист путей для всех новых директорий
	ArrayList<String> patheslist = new ArrayList<>(); //Лист путей для конкретных найденных директорий
	ArrayList<ArrayList<String>> showfileslist = new ArrayList<>(); //Лист двумерный, хранит маски для всех найденных в поиске файлов
	ArrayList<String> PathSysList = new ArrayList<>(); //Лист, хранит пути на которых были найдены файлы
	TextView filesMain,filessecond,fromMain,toSecond; //Поля для результатов
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, with its lists and the handlers the sort thread posts to, is kept
        // across configuration changes.
        setRetainInstance(true);
    } //Создание фрагмента

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sort_activity_new,container,false);
    } //Создание View фрагмента(вкладка "Сортировка)


    @Override
    public void onStart() {
        sortButton = (FloatingActionButton) getActivity().findViewById(R.id.sort_button);
        showFilesButton =(Button)getActivity().findViewById(R.id.button6);
        mp3Button =(Button)getActivity().findViewById(R.id.mp3button4);
        photoButton =(Button)getActivity().findViewById(R.id.button5);

        mp3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(enableMP3){
                    mp3Button.setText(getResources().getString(R.string.searchenabledl));
                    mp3Button.setTextColor(Color.parseColor("#F44336"));
                    enableMP3 = false;
                }
                else{
                    mp3Button.setText(getResources().getString(R.string.searchdisabled1));
                    mp3Button.setTextColor(Color.parseColor("#4CAF50"));
                    enableMP3 = true;
                }
            }
        }); //Функция, позволяющая по нажатию, приостановить или возобновить сортировку аудиофайлов

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(enableJPG){
                    photoButton.setText(getResources().getString(R.string.searchenabledl));
                    photoButton.setTextColor(Color.parseColor("#F44336"));
                    enableJPG = false;
                }
                else{
                    photoButton.setText(getResources().getString(R.string.searchdisabled1));
                    photoButton.setTextColor(Color.parseColor("#4CAF50"));
                    enableJPG = true;
                }
            }
        }); //Функци позволяющая по нажатию, приостановить и возобновить сортировку фото

        showFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilesListDialog(); //Отобразить на экране, список всех найденных в поиске файлов
            }
         });

        linearfileprogress = (ProgressBar) getActivity().findViewById(R.id.progressfiles);
        linearfromtoprogress = (ProgressBar)  getActivity().findViewById(R.id.progressfrom);
        filesMain = (TextView) getActivity().findViewById(R.id.filesMain);
        filessecond = (TextView) getActivity().findViewById(R.id.filessecond);
        fromMain = (TextView)  getActivity().findViewById(R.id.frommain);
        toSecond = (TextView)  getActivity().findViewById(R.id.tosecond);

        sortButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
            // Sorting starts only when there is at least one file found.
            if(fileslist.size()!=0) {
                // The buttons, filters and pager stay disabled until the final post in sortFiles,
                // because the loop reads enableMP3, enableJPG and the lists on every iteration.
                sortButton.setClickable(false);
                sortButton.hide();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.offViewPager();
                showFilesButton.setEnabled(false);
                mp3Button.setEnabled(false);
                photoButton.setEnabled(false);
                showFilesButton.setAlpha(0.5f);
                mp3Button.setAlpha(0.5f);
                photoButton.setAlpha(0.5f);
                ButtonBackChange(false);
                Runnable runnable = new Runnable() {
                public void run() {
                    sortFiles(handleFile, handleFrom);
                }
                };
                Thread thread = new Thread(runnable);
                // As a daemon thread the sort does not keep the process alive.
                thread.setDaemon(true);
                thread.start();
            }
            }
        }); //Слушатель кнопки запуска сортировки
    // On API levels below 20 the button is placed by hand, on the right below the card.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
    {
        // Задаем параметры расположения контейнера
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, R.id.card_view);
        //Оступы
        params.setMargins(dpToPx(0),dpToPx(-50),dpToPx(sortButton.getRight()),sortButton.getBottom());
        sortButton.setLayoutParams(params);
    }
    super.onStart();
    }

    public void FabAnimation(boolean visible) {
        sortButton = (FloatingActionButton) getActivity().findViewById(R.id.sort_button);
        if (visible) {
           sortButton.show();
           }
           else{
            sortButton.hide();
        }
    } //Включение анимации для FAB


    //Функция, задающая лист найденным и сопаставленным файлами, папками, взятыми из основной активности
    public void setData(ArrayList<String> files,ArrayList<String>  folders,ArrayList<String> pathes,
                        ArrayList<ArrayList<String>> showfiles,ArrayList<String> PathSys){
        fileslist = files;
        PathSysList = PathSys;
        folderslist = folders;
        patheslist = pathes;
        showfileslist = showfiles;
        filesMain.setText(getResources().getString(R.string.files));
        MainActivity mainActivity = (MainActivity)getActivity();
        // After a sort has run, isaftersort is true, so the count is not shown and the "no files
        // searched" message appears instead.
        if(!mainActivity.isaftersort) {
            if (fileslist.size() != 0) {
                filesMain.setText(getResources().getString(R.string.files) + " (" + fileslist.size() + ")");
                filessecond.setText(getResources().getString(R.string.lastfound) + fileslist.get(fileslist.size() - 1));
            } else filessecond.setText(getResources().getString(R.string.nofilessearched));
        }
        else filessecond.setText(getResources().getString(R.string.nofilessearched));
        linearfileprogress.setProgress(0);
        linearfromtoprogress.setProgress(0); //Установка начального значения прогрессбара
        fromMain.setText(getResources().getString(R.string.status));
        toSecond.setText(getResources().getString(R.string.to));
        linearfileprogress.setAlpha(0.15f);
        linearfromtoprogress.setAlpha(0.15f);
    }

    /**
     * Both handlers are created together with the fragment, so the runnables that sortFiles posts
     * from its worker thread run on the fragment's thread, which is the only one allowed to touch
     * the views.
     */
    Handler handleFile = new Handler() {  //Обработчик прогрессбара
        @Override
        public void handleMessage(Message msg) {
            msg.getData().getString("format");
        }
    };
    Handler handleFrom = new Handler() { //Обработчик вывода находящегося файла и начального/конечного местоположения
        @Override
        public void handleMessage(Message msg) {
            msg.getData().getString("format");
        }
    };


    /**
     * Returns current with name appended only when the joined path, once canonicalised, stays
     * under base; otherwise, or if canonicalising throws, current comes back unchanged. For
     * example, with base "/music", the name "Rock" gives "/music/Rock", but "../x" resolves to
     * "/x" and is dropped.
     */
    private static String appendFolder(String base, String current, String name) //Присоединяет подпапку, только если путь остаётся внутри папки назначения
    {
        try {
            String root = new File(base).getCanonicalPath();
            // The trailing separator stops a sibling such as "/music2" from passing the prefix
            // test for "/music". It also means a name that resolves back to base itself, such as
            // ".", is rejected.
            if (!root.endsWith(File.separator)) root += File.separator;
            String target = new File(current + "/" + name).getCanonicalPath();
            if (target.startsWith(root)) return current + "/" + name;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return current;
    }

    /**
     * Resolves path2 against the parent folder of path1. For example, "/sdcard/a/song.mp3" with
     * "Music" gives "/sdcard/a/Music".
     */
    public static String combine(String path1, String path2) //Функция, формирующая общий путь из двух
    {
        File file1 = new File(path1).getParentFile();
        File file2 = new File(file1, path2);
        return file2.getPath();
    }

    /**
     * Adds to tocurrentfolder the subfolders made from the MP3 tags (enableMP3) or the photo EXIF
     * data (enableJPG) of fromfile, in the order of prefsMP3 and prefsJPG. The sort page and the
     * caretaker's watch service both sort through it.
     */
    public static String tagFolders(String fromfile, String tocurrentfolder, boolean enableMP3, boolean enableJPG,
                                    ArrayList<String> prefsMP3, ArrayList<String> prefsJPG)
    {
             //Сортировка музыки в папке назначения
             if(enableMP3 && fromfile.endsWith(".mp3") && prefsMP3.size() >0) //Если сортировка музыки не отключена, путь содержит mp3 и список предпочтений не нулевой
             {
                 ID3v2 id3v2Tag = null;
                 try {
                 Mp3File mp3file = new Mp3File(new File(fromfile));
                 id3v2Tag = mp3file.getId3v2Tag();
                 } catch(Exception e) //Обработчик исключений
                 {
                     e.printStackTrace(); //Обработчик ошибок
                 }
                 File toCheck = new File(tocurrentfolder); //Папка назначения
                 if(id3v2Tag!=null) //Если тэг получен
                 for(int y=0; y<prefsMP3.size();y++)
                 {
                     // Tags are appended in the order they appear in prefsMP3. A tag is skipped
                     // when it is missing or when the destination folder already has that name, so
                     // a file is not nested twice under the same artist, album, year or genre.
                     if(prefsMP3.get(y).equals("Artist") && id3v2Tag.getArtist()!=null && !toCheck.getName().equals(id3v2Tag.getArtist())) //Если список предпочтений содержит артист, тэг артиста не пустой и в пути назначения данный тэг отсутствует,присоединяем тэг артиста к пути хранения
                     {
                         // Each tag is checked against toCheck, the destination before any tag was
                         // added, so a tag value holding ".." or slashes cannot lift the file out
                         // of that folder.
                         tocurrentfolder = appendFolder(toCheck.getPath(), tocurrentfolder, id3v2Tag.getArtist());
                     }
                     if(prefsMP3.get(y).equals("Album") && id3v2Tag.getAlbum()!=null  && !toCheck.getName().equals(id3v2Tag.getAlbum()))
                     {
                         tocurrentfolder = appendFolder(toCheck.getPath(), tocurrentfolder, id3v2Tag.getAlbum());
                     }
                     if(prefsMP3.get(y).equals("Year")  && id3v2Tag.getYear()!=null && !toCheck.getName().equals(id3v2Tag.getYear()))
                     {
                         tocurrentfolder = appendFolder(toCheck.getPath(), tocurrentfolder, id3v2Tag.getYear());
                     }
                     if(prefsMP3.get(y).equals("Genre")  && id3v2Tag.getGenreDescription()!=null && !toCheck.getName().equals(id3v2Tag.getGenreDescription()))
                     {
                         tocurrentfolder = appendFolder(toCheck.getPath(), tocurrentfolder, id3v2Tag.getGenreDescription());
                     }
                 }
             }
             if(enableJPG && prefsJPG.size()!=0 && (fromfile.endsWith(".JPG")|| fromfile.endsWith(".jpg") ||  fromfile.endsWith(".JPEG") || fromfile.endsWith(".jpeg") && prefsJPG.size() >0)) //Если поиск изображений разрешён и массив предпочтений не нулевой
             {
                 SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd");
                 SimpleDateFormat year1 = new SimpleDateFormat("yyyy");
                 SimpleDateFormat month1 = new SimpleDateFormat("MM");
                 SimpleDateFormat day1 = new SimpleDateFormat("dd");
                 ExifSubIFDDirectory directory= new ExifSubIFDDirectory();
                 Collection<GpsDirectory> gpsDirectories = null;
                 Date date = new Date();
                 try {
                     Metadata metadata = ImageMetadataReader.readMetadata(new File(fromfile));
                     directory = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class); //Загрузка фотометаданных
                     if(directory!=null)
                     {
                         date = directory.getDate(ExifSubIFDDirectory.TAG_DATETIME_DIGITIZED); //Время оцифровки фото
                         gpsDirectories = metadata.getDirectoriesOfType(GpsDirectory.class);  //Геометки фотографии
                     }
                 }
                 catch (Exception e)
                 {
                     e.printStackTrace(); //Обработчик ошибок
                 }
                 // Photo sorting needs an EXIF sub-IFD directory with at least one tag. Without it
                 // the file goes to the base destination.
                 if(directory!=null && directory.getTagCount()>0)
                 {
                     // Path segments follow the order of prefsJPG. For example, "Year" followed by
                     // "Month" gives a yyyy folder with an MM folder inside it. Date-based
                     // segments are added only when the EXIF date was read.
                     for(int y=0;y<prefsJPG.size();y++)
                     {
                         if(date!=null){
                             if(prefsJPG.get(y).equals("Date")) //Прежде чем присоединить к пути время, проверяем допустимо ли это
                             {
                                 tocurrentfolder +="/"+full.format(date);
                             }
                             if(prefsJPG.get(y).equals("Year"))
                             {
                                 tocurrentfolder +="/"+year1.format(date);
                             }
                             if(prefsJPG.get(y).equals("Month"))
                             {
                                 tocurrentfolder +="/"+month1.format(date);
                             }
                             if(prefsJPG.get(y).equals("Day"))
                             {
                                 tocurrentfolder +="/"+day1.format(date);
                             }
                         }
                         if(prefsJPG.get(y).equals("Geotag") && gpsDirectories!=null) //Если используется сортировка по геометкам фотографий
                             for(GpsDirectory gpsDirectory:gpsDirectories) {
                                 GeoLocation geoLocation = gpsDirectory.getGeoLocation();  //Присоединяем к пути назначения геометки
                                 if (geoLocation != null && !geoLocation.isZero()) {
                                     tocurrentfolder += "/"+geoLocation.toString();
                                     break;
                                 }
                             }
                         if(prefsJPG.get(y).equals("Exposure")) //Если используется сортировка по фотографии выдержки
                         {
                             Double expresult;
                             // The exposure is kept as a decimal folder name. For example, "1/250"
                             // becomes 0.004 and a plain "2" becomes 2.0.
                             String exp = directory.getString(ExifSubIFDDirectory.TAG_EXPOSURE_TIME); //Используется сма функция парсинга на получение нужного тэга, что и для остальных тэгов
                             if(exp != null) //Тэг выдержки может отсутствовать
                             {
                                 String [] parts  = exp.split("/");
                                 if(parts.length>1) expresult = Double.parseDouble(parts[0])/Double.parseDouble(parts[1]);
                                 else expresult = Double.parseDouble(exp);
                                 tocurrentfolder +="/"+expresult.toString();
                             }
                         }
                         if(prefsJPG.get(y).equals("ISO"))
                         {
                             tocurrentfolder +="/"+directory.getString(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT);
                         }
                     }
                 }
             }
             return tocurrentfolder;
    }

     public void sortFiles(Handler handlerFile,Handler handlerFrom) //Функция, осуществляющая сортировку найденных ранее файлов
     {
         handlerFile.post(new Runnable() {
         @Override
         public void run() {
             // Runs before the loop so that the bar's maximum equals the number of files. Later
             // per-file posts set the progress to the index, which reaches size-1. The final post
             // then switches to max 1 and progress 1 to show a full bar.
             linearfileprogress.setMax(fileslist.size());
             linearfileprogress .setProgress(0); //Установка максимального значения
             linearfileprogress.setAlpha(1f);
             linearfromtoprogress.setMax(1); //Установка максимального значение второго прогрессбара
             linearfromtoprogress.setProgress(0);
             linearfromtoprogress.setAlpha(1f);
         }
         });
         for(int index = 0;index<fileslist.size();index++)
         {
             // folderslist, patheslist and, when no extra path is set, defaultFolders are read
             // with the same index as fileslist. All of them must stay aligned and at least as
             // long as fileslist.
             String folder = folderslist.get(index); //Получение конечной папки по индексу файла
             final String fromfile = fileslist.get(index); //Получение начального местоположения
             String pathadditional = patheslist.get(index);
             File filevar = new File(fromfile);
             File to; //Создание пути для конечного местоположения
             String parentpatheck = new File(filevar.getParent()).getName();
             String fromfileparent = filevar.getAbsoluteFile().getParent();
             if(parentpatheck.equals(folder)) to = new File(fromfileparent);
             else to = new File(new File(fromfile).getParent()+ "/" + folder);
             boolean issame = fromfile.contains(folder);
             if(!issame) to = new File(combine(fromfile,folder)); //Если путь исходной папки не содержит имя суб
                                                                  //папки для сортировки, комбинируем их
             //Сортировка папок
             String tocurrentfolder;
             // A non-empty extra path replaces the default location completely; folder is not
             // appended to it.
             if(!pathadditional.equals("")) //Если дополнительный путь задан, используем его
             {
                 tocurrentfolder = pathadditional; //Присваиваем его переменной нужную папку
             }
             else //Иначе используем стандартное место хранения
                 tocurrentfolder = defaultFolders.get(index) + "/"+folder; //Присваиваем переменной следующий путь
             tocurrentfolder = tagFolders(fromfile, tocurrentfolder, enableMP3, enableJPG, prefsMP3, prefsJPG);
             final File folderFile = new File(tocurrentfolder);
             // Missing folders on the whole path are created before the move.
             if(!folderFile.isDirectory())  folderFile.mkdirs(); //Дополнительная проверка на наличие папки назначения
             final File from = new File(fromfile); //Получаем исходное местоположение
             final File to2 = new File(tocurrentfolder + "/"+ from.getName()); //Конечное
             handlerFrom.post(new Runnable() {
             @Override
             public void run() {
                 linearfromtoprogress.setIndeterminate(true);
                 filessecond.setText(fromfile);
                 toSecond.setText(getResources().getString(R.string.to)+" "+to2.getPath());
             }
             });
             MainActivity mainActivity = (MainActivity) getActivity();
             String secondaryp = mainActivity.secondaryPath;
             if(secondaryp!=null) //Если главная активность(Которая является контейнером для фрагментов) имеет доп расположение файлов
             {
                 // A move that crosses between the secondary storage and any other location cannot
                 // rely on renameTo. It is done as a copy followed by a delete of the source.
                 if(from.getPath().contains(secondaryp) && !to2.getPath().contains(secondaryp) ||
                         to2.getPath().contains(secondaryp)&& !from.getPath().contains(secondaryp) )
             {
                 try {
                     //Если API 21 и выше
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                         DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), uriTree);
                         String fileName = to2.getPath();
                         fileName = fileName.replace("\\", "/");
                         String[] FileName = fileName.split("/"); //Безумный парсинг полученного пути, что бы получить непосредственно имя целевой папки назначения
                         boolean isFind = false;
                         // Walks the target path one segment at a time. Segments are skipped until
                         // one matches the name of the picked tree root; after that the walk
                         // descends into each child that already exists. The loop stops before the
                         // last segment, which is the file name. For example, with tree root
                         // "Music" and target "/storage/X/Music/Rock/a.mp3", the walk ends at the
                         // "Rock" document.
                         for (int i = 0; i < FileName.length - 1; i++) {
                             if (pickedDir.getName().equals(FileName[i]) && !isFind) {
                                 isFind = true;
                             }
                             if (isFind && pickedDir.findFile(FileName[i]) != null)
                                 pickedDir = pickedDir.findFile(FileName[i]);
                         }
                         CopyFile(pickedDir, from.getAbsolutePath(), to2.getName());
                         // The source is deleted only when the copy exists, is not empty and is
                         // as long as the source, so a failed, empty or cut-off copy leaves the
                         // original in place.
                         if(to2.exists() && to2.length()!=0 && to2.length()==from.length())  //Если целевой файл существует в полном размере, удаляем исходник(тоесть делаем перемещение)
                         from.delete();
                     } else //На остальных API
                     {
                         copyFile(from,to2);
                         if(to2.exists() && to2.length()!=0 && to2.length()==from.length()) from.delete();
                     }
                 }
                 catch (Exception e) //В случае неудачи, что бы сохранить работоспособность приложения, перемещаем файл используя renameTo()
                 {
                     // Any failure in the copy path falls back to a plain rename.
                     from.renameTo(to2);
                 }
             }
             else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && from.getPath().contains(secondaryp) && to2.getPath().contains(secondaryp))  //Если путь содержит доп расположение
             {
                 DocumentFile pickedDir = DocumentFile.fromTreeUri(getContext(), uriTree);
                 String fileName = to2.getPath();
                 fileName = fileName.replace("\\", "/");
                 String[] FileName = fileName.split("/");
                 boolean isFind = false;
                 for(int i=0;i<FileName.length-1;i++)
                 {
                     if (pickedDir.getName().equals(FileName[i]) && !isFind) {
                         isFind = true;
                     }
                     if(isFind && pickedDir.findFile(FileName[i])!=null)  pickedDir = pickedDir.findFile(FileName[i]);
                 }
                 // FileName[length-2] is the destination folder name. It is created only when it
                 // is neither a child of pickedDir nor pickedDir itself.
                 if(pickedDir.findFile(FileName[FileName.length-2]) == null && !pickedDir.getName().equals(FileName[FileName.length-2])) //Если папки назначения нет и текущая папка ей не является
                 {
                     pickedDir.createDirectory(FileName[FileName.length-2]);
                     pickedDir = pickedDir.findFile(FileName[FileName.length-2]); //Создаем папку
                 }
                 CopyFile(pickedDir, from.getAbsolutePath(), to2.getName()); //Копируем файл
                 //Находим исходный файл через DocumentFile
                 fileName = from.getPath();
                 fileName = fileName.replace("\\", "/");
                 FileName = fileName.split("/");
                 pickedDir = DocumentFile.fromTreeUri(getContext(), uriTree);
                 // This loop also covers the last segment, so pickedDir ends on the source file
                 // itself rather than on its folder. isFind carries over from the walk above.
                 for(int i=0;i<=FileName.length-1;i++)
                 {
                     if (pickedDir.getName().equals(FileName[i]) && !isFind) {
                         isFind = true;
                     }
                     if(isFind && pickedDir.findFile(FileName[i])!=null) pickedDir = pickedDir.findFile(FileName[i]);
                 }
                 //Если найденный элемент является корнем sd карты или основного хранилища, то не удаляем, иначе удаляем его, когда целевой файл скопирован
                 if(!pickedDir.getName().equals(new File(secondaryp).getName()) && !(pickedDir.getName().equals(new File(Environment.getExternalStorageDirectory().getPath()).getName()))) if(to2.exists() && to2.length()!=0 && to2.length()==from.length()) pickedDir.delete();
             }
             else
                 from.renameTo(to2);
           }
             else from.renameTo(to2);
           // Both the new and the old path are sent to the media scanner so that the media index
           // picks up the new file and drops the old one.
           Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Просим систему обновить базу данных для
           Uri contentUri = Uri.fromFile(to2);
           mediaScanIntent.setData(contentUri); //Отправляем этот файл в бд, защита от ошибки, когда музыка или фото
           getActivity().sendBroadcast(mediaScanIntent); //Продолжали воспроизводится в проигрывателе, даже если файл уже был перемещён
           Intent mediaScanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
           Uri contentUri2 = Uri.fromFile(from);
           mediaScanIntent2.setData(contentUri2); //Удаление из бд
           getActivity().sendBroadcast(mediaScanIntent2);
           // One entry per handled file, and its value is the destination folder name.
           // ReadandSaveCounts later passes this list on as statistics.
           tags.add(folder);
           final int finalIndex = index;
           handlerFile.post(new Runnable() {
           @Override
           public void run() {
             linearfileprogress.setProgress(finalIndex);
           }
           });
         }
         // The size is read for the message before the lists are cleared. The clearing happens on
         // the posted thread after every file has been handled.
         handlerFrom.post(new Runnable() {
         @Override
         public void run() {
             filesMain.setText(getResources().getString(R.string.files));
             filessecond.setText(getResources().getString(R.string.sorted)+" ("+fileslist.size()+")");
             fromMain.setText(getResources().getString(R.string.status));
             toSecond.setText(getResources().getString(R.string.listscleared));
             fileslist.clear();
             folderslist.clear();
             patheslist.clear();
             showfileslist.clear();
             PathSysList.clear();
             // defaultFolders is emptied here, so it has to be filled again before the next sort.
             defaultFolders.clear();
             linearfileprogress.setMax(1);
             linearfileprogress.setProgress(1);
             linearfromtoprogress.setIndeterminate(false);
             linearfromtoprogress.setMax(1);
             linearfromtoprogress.setProgress(1);
             sortButton.setClickable(true);
             MainActivity mainActivity = (MainActivity) getActivity();
             mainActivity.SnackBarAfterSort();
             mainActivity.onViewPager();
             ButtonBackChange(true);
             showFilesButton.setEnabled(true);
             mp3Button.setEnabled(true);
             photoButton.setEnabled(true);
             showFilesButton.setAlpha(1.0f);
             mp3Button.setAlpha(1.0f);
             photoButton.setAlpha(1.0f);
         }
         });
     }

    /**
     * Besides toggling the toolbar arrow, this always marks the activity as after-sort, which
     * changes what setData displays.
     */
    public void ButtonBackChange(boolean enabled) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.ButtonBackChange(enabled); //Включения/Отключение стрелки в тулбаре
        mainActivity.isaftersort = true; //Установка статуса в true
    }

    /**
     * The adapter gets the same PathSysList and showfileslist objects, so later changes to those
     * lists reach the dialog.
     */
    public void showFilesListDialog(){
        showFilesAdapter adapter = new showFilesAdapter(PathSysList,showfileslist,getContext(),this);
        MaterialDialog dialog =
                 //Диалоговый интерфейс был создан с помощью вспомогательной библиотеки Материального дизайна
                new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.files))
                .customView(R.layout.add_new_formats_dialog, false)
                .positiveText(getResources().getString(R.string.back))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                     public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        })
                .dismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
        }).build();
        RecyclerView recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.rv);
        recyclerView.setMinimumHeight(dpToPx(300));
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = dpToPx(345);
        recyclerView.setLayoutParams(params);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
        @Override public void onItemClick(View view, int position) {}}));
        AlphaInAnimationAdapter filesalpha = new AlphaInAnimationAdapter(adapter);
        filesalpha.setDuration(1200);
        filesalpha.setFirstOnly(false);
        filesalpha.setInterpolator(new DecelerateInterpolator());
        recyclerView.setAdapter(filesalpha);
        dialog.show();
    }

    public void clearEmptyLists(){
        ArrayList<ArrayList<String>> temp = new ArrayList<>();
        ArrayList<String> temppathsys = new ArrayList<>();
        // Keeps PathSysList and showfileslist paired by index, dropping each pair whose file list
        // is empty. showfileslist must be at least as long as PathSysList.
        for(int i=0;i<PathSysList.size();i++)
        if(showfileslist.get(i).size()!=0){ //Проверка на пустоту списков
            temppathsys.add(PathSysList.get(i));
            temp.add(showfileslist.get(i));
        }
        PathSysList = temppathsys;
        showfileslist=temp;
    }

    /**
     * Converts dp to pixels for the current screen. For example, 300 dp at density 2.0 gives 600
     * px.
     */
    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                 sizeInDP, getResources()
                        .getDisplayMetrics());
        return pixels;
    }

    public void clearData() {
        showfileslist.clear();
        PathSysList.clear(); //Очистка диалога с найденными файлами
    }

    public void deleteFromList(boolean isfolder,String todelete){
        if(isfolder){
            // The loop runs backwards so that removing an entry does not shift entries not yet
            // visited. The four lists are trimmed together to stay aligned.
            for(int i=fileslist.size()-1;i>=0;i--){
                if(new File(fileslist.get(i)).getParent().equals(todelete))
                {
                    fileslist.remove(i);
                    patheslist.remove(i);
                    folderslist.remove(i);
                    defaultFolders.remove(i);
                }
            }
            }
            else{
            // todelete must be in fileslist. The index is taken before fileslist itself is
            // changed, so all four lists lose the same position.
            folderslist.remove(fileslist.indexOf(todelete));
            defaultFolders.remove(fileslist.indexOf(todelete));
            patheslist.remove(fileslist.indexOf(todelete));
            fileslist.remove(todelete);
        }
        filesMain.setText(getResources().getString(R.string.files)+" ("+fileslist.size()+")");

    } //Удаление элемента из списка пути файла, списка папки назначения и списка исходного файла

    public void ReadandSaveCounts(){
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.ReadAndSaveStats(tags);
    } //Запись и чтение статистики


    /**
     * Copies the whole source into dst in a single transferTo call and closes both channels even
     * if the copy throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(),outChannel);
           } //Функция копирования файлов
        finally
        {
            if(inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        }
    }

    /**
     * Writes through a document created under pickedDir with a MIME type guessed from the name.
     * Copies in 16 KiB chunks, then deletes the source unless its path is the secondary path or
     * the primary storage root.
     */
    private void CopyFile(DocumentFile pickedDir,String from,String filename) //Копирование файла в папку на sd-карте через DocumentFile с удалением исходника
    {
        String mimeType = URLConnection.guessContentTypeFromName(filename);
        DocumentFile file = pickedDir.createFile(mimeType,filename);
        File copy = new File(from); //Определяем пути для конечного и целевого файла
        try {
            FileInputStream inStream = new FileInputStream(copy);
            OutputStream outStream = getActivity().getContentResolver().openOutputStream(file.getUri());
            byte[] buffer = new byte[16384];
            int bytesRead;
            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
            inStream.close();
            outStream.close();
            file.renameTo(filename);
            MainActivity mainActivity = (MainActivity) getActivity();
            if(!copy.getPath().equals(mainActivity.secondaryPath) && !copy.getPath().equals(Environment.getExternalStorageDirectory().getPath())) copy.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
