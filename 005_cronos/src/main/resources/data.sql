-- Dados iniciais que nenhum caminho do sistema cria (rodado a cada partida, depois do esquema:
-- INSERT IGNORE com ids fixos não repete nem sobrescreve nada).

-- Primeiro administrador: login admin, senha admin. O hash é o de HashService.gerarHash: SHA-256
-- em hexadecimal maiúsculo de senha + cronos.usuario.salt-hash (application.properties). Se o salt
-- mudar, este hash tem de ser refeito.
INSERT IGNORE INTO pessoa (idPessoa, dataCadastro, ultimaAtualizacao, ativo)
VALUES (1, NOW(), NOW(), 1);

INSERT IGNORE INTO usuario (Pessoa_idPessoa, idUsuario, login, senha, tipo, ativo, visualizouAtualizacao)
VALUES (1, 1, 'admin', 'B233E62078BB403ACFFDBDDA5653867E610DF38F875A78CAD2FE30F62A7870B2', 'Ativo', 1, 1);

INSERT IGNORE INTO privilegios (idPrivilegios, nome, Pessoa_idPessoa)
VALUES (1, 'Administrador', 1);

-- Registro da licença da empresa: identificado no servidor central, sem chave. As três colunas de
-- chave são obrigatórias (1 a 300 caracteres, validadas quando o login regrava a licença), por
-- isso guardam um texto que não é chave.
INSERT IGNORE INTO licenca (idlicenca, chave, chave1, chave2, idEmpresaSoftware, ultimaAtualizacao)
VALUES (1, 'sem chave', 'sem chave', 'sem chave', 'petala-1', NOW());
